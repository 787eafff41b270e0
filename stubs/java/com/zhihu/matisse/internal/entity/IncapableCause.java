// Stand-in for Matisse (com.zhihu.matisse.internal.entity.IncapableCause): why an item may not be picked.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final String mMessage;

    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
