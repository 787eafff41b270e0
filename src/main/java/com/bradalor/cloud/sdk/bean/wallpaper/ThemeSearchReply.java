/*
 * Holds a search result: ResourceInfo entries in resource and a count set separately, which this
 * class never checks against the list's size; resource is null until set.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Search result.
 */
public class ThemeSearchReply extends ThemeBaseReply {

    private static final long serialVersionUID = 775774864227134127L;
    private int count;
    private List<ResourceInfo> resource;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ResourceInfo> getResource() {
        return resource;
    }

    public void setResource(List<ResourceInfo> resource) {
        this.resource = resource;
    }
}
