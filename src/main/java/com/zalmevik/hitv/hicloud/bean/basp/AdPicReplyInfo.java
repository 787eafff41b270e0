/*
 * Holds a reply code, an error, a picture URL and a long cacheTimeStamp, each set through its own
 * setter with no getter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AdPicReplyInfo implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String pictureUrl;
    /**
     * cacheTimeStamp is a long that defaults to 0, and no unit or clock is fixed here.
     */
    private long cacheTimeStamp;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setCacheTimeStamp(long cacheTimeStamp) {
        this.cacheTimeStamp = cacheTimeStamp;
    }
}
