/*
 * Holds the text of a resource for one int language id: name, description and picture strings,
 * each with a getter and a setter.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.io.Serializable;

/**
 * Text of a resource in one language.
 */
public class MetaInfo implements Serializable {

    /**
     * Changing this constant makes instances serialized before the change fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 291943535314214272L;
    private int languageId;
    private String name;
    private String desc;
    private String picture;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
