/*
 * Reply carrying an int code, error details and a device id string. Only the code can be read
 * back, and it defaults to 0.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class DeviceReply implements Serializable {

    private int reply;
    private ErrorInfo error;
    private String deviceId;

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
