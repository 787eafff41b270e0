/*
 * Holds one certificate's detail: CommonResponse supplies msg and error, and its data is a
 * DataBean of read-only fields.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 证书详情 result
 */
public class CertDetailModel extends CommonResponse<CertDetailModel.DataBean> implements Serializable {


    /**
     * Name, picture url, number, issuing authority, source and description, plus three times held
     * as longs and a status with its reason.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String picUrl;
        private String certNo;
        /**
         * createdTime, effectiveDate and expireDate are longs as sent; no unit or format is
         * applied here, so callers format them.
         */
        private long createdTime;
        private long effectiveDate;
        private long expireDate;
        private String authority;
        private String certSource;
        private String description;
        private String reason;
        private int status;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getCertNo() {
            return certNo;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getEffectiveDate() {
            return effectiveDate;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public String getAuthority() {
            return authority;
        }

        public String getCertSource() {
            return certSource;
        }

        public String getDescription() {
            return description;
        }

        public String getReason() {
            return reason;
        }

        public int getStatus() {
            return status;
        }

    }
}
