/*
 * Carries one registration record inside a CommonResult envelope; the same Apply type also serves
 * as the list item of ApplyListResult. Besides plain getters, needApproval and isTrain derive
 * yes/no answers from two id fields.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 报名详情 result
 */
public class ApplyDetailResult extends CommonResult implements Serializable {

    private Apply data;

    public Apply getData() {
        return data;
    }

    /**
     * Read-only after parsing: no field has a setter, so screens work from the values as received.
     */
    public static class Apply implements Serializable {
        private long id;
        private long trainId;
        private String name;
        private String personInCharge; // 负责人
        private String description;
        private long startTime;
        private long endTime;
        private int registerApplyNum; // 已报名人数
        private int enrollmentNumber; // 录取人数, 0为不限
        private int applicationsNumber;
        private String limit; // 报名要求
        private int status;
        private int registerStatus;
        private int userRegisterStatus;
        private long createdTime;
        private long abandonEndTime; // 放弃截止时间(秒)
        private long giveUpTime;
        private String expelReason;
        private String curApproverName;
        private boolean matchRequest;
        private String noPassReason;
        private long auditProcessInstanceId;
        private long acceptAuditProcessId; // 报名审核模板id
        private boolean canAbandon;

        public long getId() {
            return id;
        }

        public long getTrainId() {
            return trainId;
        }

        public String getName() {
            return name;
        }

        public String getPersonInCharge() {
            return personInCharge;
        }

        public String getDescription() {
            return description;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRegisterApplyNum() {
            return registerApplyNum;
        }

        public int getEnrollmentNumber() {
            return enrollmentNumber;
        }

        public int getApplicationsNumber() {
            return applicationsNumber;
        }

        public String getLimit() {
            return limit;
        }

        public int getStatus() {
            return status;
        }

        public int getRegisterStatus() {
            return registerStatus;
        }

        public int getUserRegisterStatus() {
            return userRegisterStatus;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getAbandonEndTime() {
            return abandonEndTime;
        }

        public long getGiveUpTime() {
            return giveUpTime;
        }

        public String getExpelReason() {
            return expelReason;
        }

        public String getCurApproverName() {
            return curApproverName;
        }

        public boolean isMatchRequest() {
            return matchRequest;
        }

        public String getNoPassReason() {
            return noPassReason;
        }

        public long getAuditProcessInstanceId() {
            return auditProcessInstanceId;
        }

        public long getAcceptAuditProcessId() {
            return acceptAuditProcessId;
        }

        /**
         * Returns the server's flag as is; it is not worked out from abandonEndTime or giveUpTime
         * here.
         */
        public boolean canAbandon() {
            return canAbandon;
        }

        /**
         * An apply needs approval when it names an audit template.
         */
        public boolean needApproval() {
            // For example an acceptAuditProcessId of 0, the Java default for an unset long, gives
            // false, and 12 gives true; a negative id also gives false.
            return acceptAuditProcessId > 0;
        }

        /**
         * An apply that belongs to a training carries that training's id.
         */
        public boolean isTrain() {
            // Same rule on trainId: 0 or negative gives false, any positive id gives true.
            return trainId > 0;
        }

    }
}
