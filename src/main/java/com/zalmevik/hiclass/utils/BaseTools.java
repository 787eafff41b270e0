/*
 * Reads a text asset into one UTF-8 string, returning null when the asset can't be opened or read.
 */
package com.zalmevik.hiclass.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class BaseTools {

    public static String getAssetsJson(Context context, String fileName) {
        String txtContent;
        try {
            final InputStream is = context.getAssets().open(fileName);
            txtContent = convertStreamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
            txtContent = null;
        }

        return txtContent;
    }

    private static String convertStreamToString(InputStream is) {
        String result = null;
        try {
            @SuppressWarnings("resource")
            final Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                result = scanner.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
