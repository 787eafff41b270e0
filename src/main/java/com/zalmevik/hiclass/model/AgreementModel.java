/*
 * Holds the privacy-agreement response: the CommonResult fields plus a data object whose content
 * is the agreement HTML, read-only after parsing.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 隐私协议 result
 */
public class AgreementModel extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String content; // 协议 HTML

        public String getContent() {
            return content;
        }

    }
}
