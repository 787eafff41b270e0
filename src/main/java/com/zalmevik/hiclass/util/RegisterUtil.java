package com.zalmevik.hiclass.util;

import com.zalmevik.hiclass.constant.ApplyConstant;

public class RegisterUtil {


    /**
     * Returns -1 for a trainType other than 1, 2 or 3, and for a linesStatus not listed. For
     * online classes, enrollStatus 7 wins over a start still to come, which wins over a full class.
     * startTime is compared in seconds: before it the class shows as not started, and a value of
     * 0 or less means no start time to wait for.
     */
    public static int getRegisterStatus(int trainType,
                                        int enrollStatus,
                                        int linesStatus,
                                        long startTime,
                                        int isLimitNum,
                                        int realNum) {
        int status = -1;
        //1线上 2线下 3实操
        switch (trainType){
            case 1:
                if (enrollStatus == ApplyConstant.STATUS_REGISTER_PAUSE) {
                    status = ApplyConstant.STATUS_SHOW_PAUSE;//报名已暂停
                } else if (startTime > 0
                        && UtilTools.getTimeInMillis() / 1000 < startTime) {
                    status = ApplyConstant.STATUS_SHOW_READY;//未开始
                } else if (isLimitNum > 0 && realNum >= isLimitNum) {
                    status = ApplyConstant.STATUS_SHOW_FULL; //已满员
                } else{
                    status = ApplyConstant.STATUS_SHOW_ONGOING; //报名中
                }
                break;
            case 2:
                switch (linesStatus){
                    case ApplyConstant.STATUS_USER_REGISTER_APPROVING:
                        status = ApplyConstant.STATUS_SHOW_AUDITING;
                        break;
                    case ApplyConstant.STATUS_USER_REGISTER_FORMAL:
                        status = ApplyConstant.STATUS_SHOW_FORMAL;
                        break;
                    case ApplyConstant.STATUS_USER_REGISTER_SUBSTITUTE:
                        status = ApplyConstant.STATUS_SHOW_SUBSTITUTE;
                        break;
                    case ApplyConstant.STATUS_USER_REGISTER_ABANDON:
                        status = ApplyConstant.STATUS_SHOW_ABANDON;
                        break;
                    case ApplyConstant.STATUS_USER_REGISTER_CANCELED:
                        status = ApplyConstant.STATUS_SHOW_CANCEL;
                        break;
                    case ApplyConstant.STATUS_USER_REGISTER_FAIL:
                        status = ApplyConstant.STATUS_SHOW_FAIL;
                        break;
                }
                break;
            case 3:
                status = enrollStatus == ApplyConstant.STATUS_REGISTER_TERMINATED ? ApplyConstant.STATUS_SHOW_TERMINATED : ApplyConstant.STATUS_SHOW_OUTDATED;
                break;
        }

        return status;
    }
}
