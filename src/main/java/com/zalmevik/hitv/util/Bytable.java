package com.zalmevik.hitv.util;

/**
 * 可转为字节序列的值
 */
public interface Bytable {

    byte[] toBytes();
}
