/*
 * Checked exception for signature failures, with the four usual constructors that pass a message,
 * a cause, both or neither to Exception.
 */
package com.zalmevik.service.push.util;

/**
 * Signature exception class
 *
 */
public class SignatureException extends Exception {

    private static final long serialVersionUID = 7095875659061064435L;

    public SignatureException() {
        super();
    }

    public SignatureException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SignatureException(String detailMessage) {
        super(detailMessage);
    }

    public SignatureException(Throwable throwable) {
        super(throwable);
    }
}
