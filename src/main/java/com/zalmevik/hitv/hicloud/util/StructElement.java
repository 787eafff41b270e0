/*
 * Wraps one mutable byte, set from a byte or from the low 8 bits of a char (0x4E2D keeps 0x2D). It
 * is read back as a fresh one-element array or as an unsigned int, so -1 reads as 255.
 */
package com.zalmevik.hitv.hicloud.util;

/**
 * 结构体中的一个字节
 */
public class StructElement {

    private byte value;

    public StructElement() {
    }

    public StructElement(byte value) {
        this.value = value;
    }

    public void setByte(byte value) {
        this.value = value;
    }

    /** 取字符的低8位 */
    public void setChar(char value) {
        this.value = (byte) value;
    }

    public byte[] getBytes() {
        return new byte[]{value};
    }

    /** 按无符号字节取值 */
    public int getValue() {
        return value & 0xff;
    }
}
