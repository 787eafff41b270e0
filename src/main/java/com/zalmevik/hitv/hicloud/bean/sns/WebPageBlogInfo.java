/*
 * Serializable single-string holder for the web-page part of BlogInfo.
 */
package com.zalmevik.hitv.hicloud.bean.sns;

import java.io.Serializable;

public class WebPageBlogInfo implements Serializable {

    private String webUrl;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
