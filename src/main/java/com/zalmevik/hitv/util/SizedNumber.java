package com.zalmevik.hitv.util;

public abstract class SizedNumber implements Bytable
{
    /**
     * Set the value.
     * 
     * @param value The value to set.
     */
    public abstract void setValue(long value);

    /**
     * Set the value.
     * 
     * @param value The value to copy.
     */
    public void setValue(SizedNumber value)
    {
        setValue(value.getValue());
    }

    /**
     * Get the value.
     */
    public abstract long getValue();

    public abstract void fromBytes(byte[] data, int offset);

    public String toString()
    {
        return getValue() + "";
    }

    public byte[] htonl()
    {
        byte[] bytes = toBytes();
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < reversed.length; i++) {
            reversed[i] = bytes[reversed.length - i - 1];
        }
        return reversed;
    }

}
