/*
 * Wraps one picture url string so that a resource detail can carry a list of pictures.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;

/**
 * A picture url of a resource.
 */
public class Picture implements Serializable {

    private static final long serialVersionUID = 309449707476119083L;
    /**
     * Null until it is set.
     */
    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
