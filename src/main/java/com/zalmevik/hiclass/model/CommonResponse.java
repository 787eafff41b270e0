package com.zalmevik.hiclass.model;

/**
 * 通用 result: msg 加 data 包体, data 的类型由子类给出
 */
public class CommonResponse<T> extends CommonResult {

    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The same error object as getError(), under the name some callers use.
     */
    public Error getErrorBean() {
        return getError();
    }
}
