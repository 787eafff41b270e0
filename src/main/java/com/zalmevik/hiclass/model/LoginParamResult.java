/*
 * Holds login parameters directly in paramList, with no data wrapper. Each Param keeps an
 * initial-password flag and a hint string.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录参数 result
 */
public class LoginParamResult extends CommonResult implements Serializable {

    private List<Param> paramList;

    public List<Param> getParamList() {
        return paramList;
    }

    public static class Param implements Serializable {
        private boolean idCard; // 初始密码为身份证号规则
        private String extra; // 初始密码提示

        public boolean isIdCard() {
            return idCard;
        }

        public String getExtra() {
            return extra;
        }

    }
}
