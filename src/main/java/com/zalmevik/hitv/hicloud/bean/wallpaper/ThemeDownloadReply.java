package com.zalmevik.hitv.hicloud.bean.wallpaper;

/**
 * Download reply: finalUrl is the descriptor the server hands out.
 */
public class ThemeDownloadReply extends ThemeBaseReply {

    private static final long serialVersionUID = 176118701815916729L;
    private String finalUrl;

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }
}
