/*
 * Holds a security-settings response: the inherited CommonResult part plus one nested Data object
 * whose fields carry watermark style, refresh interval, screen-recording, agreement and masking
 * flags as received. Callers read data through getData and then the Data getters. Nothing is
 * computed except the screen-recording flag, which is turned into a boolean.
 */
package com.zalmevik.hiclass.model;

/**
 * 安全设置 result
 */
public class SecurityResult extends CommonResult {

    /**
     * Null until setData is called or the payload supplies it; getData creates no default, so
     * callers must check for null before reading the settings.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every switch is stored as a raw int and returned unchanged, except preventRecordScreen.
     */
    public static class Data {

        private int validType;//控制水印样式

        private int interval;//设置刷新间隔

        private int preventRecordScreen;//禁止录屏

        private String selfDefineWatermark;//自定义（辅助）水印

        private int securityAgreementSwitch;//安全承诺

        private int hidePhoneNumber;//手机号脱敏

        private int hideDeptInfo;//隐藏部门

        private int hidePostInfo;//隐藏岗位


        public int getValidType() {
            return validType;
        }

        public void setValidType(int validType) {
            this.validType = validType;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        /**
         * Any nonzero value counts as enabled, so 1 or 2 both give true and only 0 gives false;
         * the setter still takes the raw int.
         */
        public boolean isPreventRecordScreen() {
            return preventRecordScreen != 0;
        }

        public void setPreventRecordScreen(int preventRecordScreen) {
            this.preventRecordScreen = preventRecordScreen;
        }

        public String getSelfDefineWatermark() {
            return selfDefineWatermark;
        }

        public void setSelfDefineWatermark(String selfDefineWatermark) {
            this.selfDefineWatermark = selfDefineWatermark;
        }

        public int getSecurityAgreementSwitch() {
            return securityAgreementSwitch;
        }

        public void setSecurityAgreementSwitch(int securityAgreementSwitch) {
            this.securityAgreementSwitch = securityAgreementSwitch;
        }

        public int getHidePhoneNumber() {
            return hidePhoneNumber;
        }

        public void setHidePhoneNumber(int hidePhoneNumber) {
            this.hidePhoneNumber = hidePhoneNumber;
        }

        public int getHideDeptInfo() {
            return hideDeptInfo;
        }

        public void setHideDeptInfo(int hideDeptInfo) {
            this.hideDeptInfo = hideDeptInfo;
        }

        public int getHidePostInfo() {
            return hidePostInfo;
        }

        public void setHidePostInfo(int hidePostInfo) {
            this.hidePostInfo = hidePostInfo;
        }
    }
}
