/*
 * Gzips a byte array entirely in memory.
 */
package com.ju.lib.datareport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩
 */
class Zip {

    byte[] compress(byte[] src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(src);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The array is read only after the gzip stream is closed, because closing writes the
        // trailer; an IOException surfaces as IllegalStateException.
        return out.toByteArray();
    }
}
