/*
 * A ByteArrayOutputStream whose getInputStream reads the internal buffer directly, up to the
 * current count, rather than copying it as toByteArray does.
 */
package com.zalmevik.ngxpushstream.websocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 不再重新复制缓冲区的ByteArrayOutputStream
 */
public class NoCopyByteArrayOutputStream extends ByteArrayOutputStream {

	public NoCopyByteArrayOutputStream() {
		super();
	}

	public NoCopyByteArrayOutputStream(int size) {
		super(size);
	}

	public InputStream getInputStream()
  {
    return new ByteArrayInputStream(buf, 0, count);
  }
}
