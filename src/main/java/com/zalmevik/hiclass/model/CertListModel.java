/*
 * Holds one page of the user's certificates: the data of CommonResponse is a DataBean with
 * startNum, offset and a list of CertBean items.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的证书列表 result
 */
public class CertListModel extends CommonResponse<CertListModel.DataBean> implements Serializable {


    /**
     * startNum and offset are returned as sent by the server; this class does not compute them.
     */
    public static class DataBean implements Serializable {
        private int startNum;
        private int offset;
        private List<CertBean> list;

        public int getStartNum() {
            return startNum;
        }

        public int getOffset() {
            return offset;
        }

        public List<CertBean> getList() {
            return list;
        }

        /**
         * One certificate in the list; employeeCertId is the long id of this record, and
         * revokeReason sits next to status.
         */
        public static class CertBean implements Serializable {
            private long employeeCertId;
            private String name;
            private String picUrl;
            private long createdTime;
            private String authority;
            private int status;
            private String revokeReason;

            public long getEmployeeCertId() {
                return employeeCertId;
            }

            public String getName() {
                return name;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public String getAuthority() {
                return authority;
            }

            public int getStatus() {
                return status;
            }

            public String getRevokeReason() {
                return revokeReason;
            }

        }

    }
}
