/*
 * Shared state for the store data parsers. The raw text goes in through setResponseText, and
 * subclasses fill result, which getResult returns as an untyped Object.
 */
package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

/**
 * 应用商店数据解析器的基类：子类解析responseText，把结果放到result
 */
public class BaseDataParser {

    protected String responseText;
    /**
     * Stays null until a subclass sets it, so getResult returns null before parsing or when
     * parsing produced nothing.
     */
    protected Object result;
    /** 当前标签的文本 */
    protected String text;
    protected boolean rootEnded;
    protected boolean inAppList;
    protected ErrorInfo errorInfo;

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public Object getResult() {
        return result;
    }
}
