/*
 * Pairs an optional index string with content text; both are set only by the constructors.
 */
package com.zalmevik.hiclass.model;

public class FilterItemBean {
    private String mIndex;
    private String mContent;

    /**
     * Leaves mIndex null, so getIndex returns null.
     */
    public FilterItemBean(String content) {
        this.mContent = content;
    }

    public FilterItemBean(String index, String content) {
        this.mIndex = index;
        this.mContent = content;
    }

    public String getIndex() {
        return mIndex;
    }

    public String getContent() {
        return mContent;
    }
}
