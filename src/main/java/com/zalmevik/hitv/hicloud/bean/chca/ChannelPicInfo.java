/*
 * Holds a picture's type, width and height with a getter and setter for each, so every field here
 * can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.chca;

import java.io.Serializable;

public class ChannelPicInfo implements Serializable {

    private String picType;
    /**
     * Width and height are Strings, so callers must parse them before doing arithmetic, and a
     * non-numeric value is not rejected.
     */
    private String picWidth;
    private String picHeight;

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(String picWidth) {
        this.picWidth = picWidth;
    }

    public String getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(String picHeight) {
        this.picHeight = picHeight;
    }
}
