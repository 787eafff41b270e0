/*
 * Serializable video part of BlogInfo: an int thirdPartyVideoType, a thirdVideoExtvalue string and
 * a videoName, set through setters only.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class VideoBlogInfo implements Serializable {

    /**
     * Reads 0 when unset; any int is accepted.
     */
    private int thirdPartyVideoType;
    private String thirdVideoExtvalue;
    private String videoName;

    public void setThirdPartyVideoType(int thirdPartyVideoType) {
        this.thirdPartyVideoType = thirdPartyVideoType;
    }

    public void setThirdVideoExtvalue(String thirdVideoExtvalue) {
        this.thirdVideoExtvalue = thirdVideoExtvalue;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
