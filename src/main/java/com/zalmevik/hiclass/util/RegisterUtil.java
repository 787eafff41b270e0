package com.zalmevik.hiclass.util;

public class RegisterUtil {


    /**
     * Returns -1 for a trainType other than 1, 2 or 3, and for a linesStatus not listed. For
     * online classes, enrollStatus 7 wins over an open registration, which wins over a full class.
     * endRegistrationTime is compared in seconds, and a value of 0 or less means registration is
     * never open.
     */
    public static int getRegisterStatus(int trainType,
                                        int enrollStatus,
                                        int linesStatus,
                                        long endRegistrationTime,
                                        int isLimitNum,
                                        int realNum) {
        int status = -1;
        //1线上 2线下 3实操
        switch (trainType){
            case 1:
                if (enrollStatus == 7) {
                    status = 0;//已报名
                } else if (endRegistrationTime > 0
                        && UtilTools.getTimeInMillis() / 1000 < endRegistrationTime) {
                    status = 1;//报名中
                } else if (isLimitNum > 0 && realNum >= isLimitNum) {
                    status = 2; //已满员
                } else{
                    status = 3; //已报名截止
                }
                break;
            case 2:
                switch (linesStatus){
                    case 116:
                        status = 4;
                        break;
                    case 121:
                        status = 5;
                        break;
                    case 126:
                        status = 6;
                        break;
                    case 131:
                        status = 7;
                        break;
                    case 136:
                        status = 8;
                        break;
                    case 141:
                        status = 9;
                        break;
                }
                break;
            case 3:
                status = enrollStatus == 10 ? 10 : 11;
                break;
        }

        return status;
    }
}
