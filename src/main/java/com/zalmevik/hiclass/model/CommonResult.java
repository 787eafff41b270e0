/*
 * Base class for the result models, holding an integer result code, a signature string, two forms
 * of error and an ExtraInfo block. The top-level errorCode and errorDesc sit beside a nested Error
 * object that has its own errorCode and errorMsg. These are separate fields, and no method copies
 * one into the other. Every field reads as 0 or null until its setter runs.
 */
package com.zalmevik.hiclass.model;

public class CommonResult {
    private int resultCode;

    private String signature;

    /**
     * Null unless it has been set, so a call such as getError().getErrorMsg() needs a null check
     * first.
     */
    private Error error;

    private int errorCode;
    /**
     * A third, independent error field; reading errorCode never consults it.
     */
    private int tokenErrorCode;
    private String errorDesc;
    private ExtraInfo extraInfo;


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getTokenErrorCode() {
        return tokenErrorCode;
    }

    public void setTokenErrorCode(int tokenErrorCode) {
        this.tokenErrorCode = tokenErrorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public static class Error {
        private int errorCode;
        private String errorMsg;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Extra counters kept as ints. Nothing here computes or bounds them, and all of them read 0
     * until set.
     */
    public static class ExtraInfo{
        private int leftTimes;
        private int leftUnlockTime;
        private int firstLogin;
        public int getLeftTimes() {
            return leftTimes;
        }

        public void setLeftTimes(int leftTimes) {
            this.leftTimes = leftTimes;
        }

        public int getLeftUnlockTime() {
            return leftUnlockTime;
        }

        public void setLeftUnlockTime(int leftUnlockTime) {
            this.leftUnlockTime = leftUnlockTime;
        }

        public int getFirstLogin() {
            return firstLogin;
        }

        public void setFirstLogin(int firstLogin) {
            this.firstLogin = firstLogin;
        }
    }
}
