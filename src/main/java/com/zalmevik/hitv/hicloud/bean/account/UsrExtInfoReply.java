/*
 * Holds extra user details: a reply code, an error, a desc text, an int sex, a birthday string,
 * and int height and weight; only reply can be read back.
 */
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class UsrExtInfoReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String desc;
    /**
     * sex, height and weight are ints that read 0 until set, with no unit or range checked here.
     * birthday is a String, unlike CustomerInfo's long birth.
     */
    private int sex;
    private String birthday;
    private int height;
    private int weight;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
