/*
 * Describes one label object: an id, its display order, a type, a url and its per-language texts
 * as MetaInfo entries. The accessors only store and return fields.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * A label object of the mobile browser.
 */
public class ObjectInfo implements Serializable {

    private static final long serialVersionUID = 821417799830228036L;
    private long id;
    /**
     * No sorting happens here, so callers that order a list must use this value themselves.
     */
    private int displayOrder;
    private int type;
    private String url;
    /**
     * Null unless set, and it shares the caller's list.
     */
    private List<MetaInfo> meta;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MetaInfo> getMeta() {
        return meta;
    }

    public void setMeta(List<MetaInfo> meta) {
        this.meta = meta;
    }
}
