/*
 * Holds the reporting policy that Gson fills from the strategy server's JSON by matching field
 * names, so renaming a field changes what is read. It carries the allowed event codes, the packing
 * flags and one TypeStrategy per kind of log. Each TypeStrategy says whether that kind is posted,
 * how many entries go in a package, how long entries may wait and where they are sent.
 */
package com.ju.lib.datareport;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报策略，由策略服务器下发（Json，字段名同本类成员）
 */
class Strategy {
    /** 允许上报的事件码 */
    private List<String> tags;
    private boolean compress;
    private boolean encrypt;
    private TypeStrategy exceptionStrategy;
    private TypeStrategy debugStrategy;
    private TypeStrategy businessStrategy;
    private TypeStrategy cycleStrategy;

    /**
     * 某类日志的上报策略
     */
    static class TypeStrategy {
        /** 是否上报 */
        private boolean status;
        /** 每包条数 */
        private int fileSize;
        /** 最长缓存时间，秒 */
        private long duration;
        private String url;
        private boolean isUseEncrypt;

        public boolean isStatus() {
            return status;
        }

        public int getFileSize() {
            return fileSize;
        }

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public boolean getIsUseEncrypt() {
            return isUseEncrypt;
        }

        @Override
        public String toString() {
            return "TypeStrategy{status=" + status + ", fileSize=" + fileSize + ", duration=" + duration + ", url=" + url + "}";
        }
    }

    public List<String> getTags() {
        // A missing tags list yields a new empty list on each call, so adding to the result
        // changes nothing stored.
        return tags == null ? new ArrayList<String>() : tags;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public TypeStrategy getExceptionStrategy() {
        return exceptionStrategy;
    }

    public TypeStrategy getDebugStrategy() {
        return debugStrategy;
    }

    public TypeStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    public TypeStrategy getCycleStrategy() {
        return cycleStrategy;
    }
}
