/*
 * Holds the requirements for one training id: the duty and demand texts plus four double credit
 * figures. The figures form two pairs, each a base value and its my-prefixed counterpart.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 岗位要求 result
 */
public class JobRequireDataModel extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private long trainId;
        private String duty;
        private String demand;
        /**
         * selfStudyCredit pairs with mySelfStudyCredit, and assignStudyCredit with
         * myAssignStudyCredit. All four are doubles, so a fractional credit such as 1.5 is held as
         * read.
         */
        private double selfStudyCredit;
        private double mySelfStudyCredit;
        private double assignStudyCredit;
        private double myAssignStudyCredit;

        public long getTrainId() {
            return trainId;
        }

        public String getDuty() {
            return duty;
        }

        public String getDemand() {
            return demand;
        }

        public double getSelfStudyCredit() {
            return selfStudyCredit;
        }

        public double getMySelfStudyCredit() {
            return mySelfStudyCredit;
        }

        public double getAssignStudyCredit() {
            return assignStudyCredit;
        }

        public double getMyAssignStudyCredit() {
            return myAssignStudyCredit;
        }

    }
}
