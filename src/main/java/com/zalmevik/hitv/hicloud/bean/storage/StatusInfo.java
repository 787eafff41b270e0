/*
 * Adds a signature verification string to what BaseInfo carries; it declares no other field of its
 * own.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

public class StatusInfo extends BaseInfo {

    private String signatureVerified;

    public void setSignatureVerified(String signatureVerified) {
        this.signatureVerified = signatureVerified;
    }
}
