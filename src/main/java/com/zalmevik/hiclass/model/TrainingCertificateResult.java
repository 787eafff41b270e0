/*
 * Response whose data is a plain list of certificates, each reduced to its name.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 培训证书 result
 */
public class TrainingCertificateResult extends CommonResult implements Serializable {

    private List<Certificate> data;

    public List<Certificate> getData() {
        return data;
    }

    public static class Certificate implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

    }
}
