/*
 * Closes a Closeable from a finally block, ignoring null and swallowing any IOException.
 */
package com.ju.lib.datareport;

import java.io.Closeable;
import java.io.IOException;

class Util {

    static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
