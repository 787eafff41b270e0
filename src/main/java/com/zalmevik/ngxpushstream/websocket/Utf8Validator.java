package com.zalmevik.ngxpushstream.websocket;

/**
 * 增量的UTF-8校验：可分段送入字节。validate 返回目前为止是否合法，
 * isValid 另要求最后停在一个完整字符的末尾。
 */
public class Utf8Validator {

    /** 当前字符还需要的后续字节数 */
    private int mNeed;
    /** 当前字符已读到的码点 */
    private int mCodePoint;
    /** 当前字符的最小合法码点（排除超长编码） */
    private int mMin;
    private boolean mValid = true;

    public void reset() {
        mNeed = 0;
        mCodePoint = 0;
        mValid = true;
    }

    public boolean validate(byte[] data) {
        for (int i = 0; i < data.length && mValid; i++) {
            int b = data[i] & 0xff;
            if (mNeed == 0) {
                if (b < 0x80) {
                    continue;
                } else if ((b & 0xe0) == 0xc0) {
                    mNeed = 1; mCodePoint = b & 0x1f; mMin = 0x80;
                } else if ((b & 0xf0) == 0xe0) {
                    mNeed = 2; mCodePoint = b & 0x0f; mMin = 0x800;
                } else if ((b & 0xf8) == 0xf0) {
                    mNeed = 3; mCodePoint = b & 0x07; mMin = 0x10000;
                } else {
                    mValid = false;
                }
            } else if ((b & 0xc0) == 0x80) {
                mCodePoint = (mCodePoint << 6) | (b & 0x3f);
                if (--mNeed == 0 && (mCodePoint < mMin || mCodePoint > 0x10ffff
                        || (mCodePoint >= 0xd800 && mCodePoint <= 0xdfff))) {
                    mValid = false;
                }
            } else {
                mValid = false;
            }
        }
        return mValid;
    }

    public boolean isValid() {
        return mValid && mNeed == 0;
    }
}
