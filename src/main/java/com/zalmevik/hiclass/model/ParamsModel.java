/*
 * Holds a single employeeCertId string that can only be read; nothing in this class sets it.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * H5 页面传入的参数
 */
public class ParamsModel implements Serializable {

    private String employeeCertId;

    public String getEmployeeCertId() {
        return employeeCertId;
    }
}
