/*
 * Turns a package's first signing certificate into a short signature number and compares it with
 * an expected value. The certificate comes from PackageManager and is hashed with MD5 into 32 hex
 * characters. The middle 16 characters are then folded into a decimal number from 0 to 0xFFFFFFFF.
 */
package com.zalmevik.hitv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * pick some apk's signature.
 */
public class SignatureUtil
{
    private static final String TAG = "SignatureUtil";

    /**
     * Any lookup failure, not only an unknown package, is logged and returns null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName)
    {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            Log.e(TAG, "NameNotFoundException", e);
            return null;
        }
    }

    /**
     * Null input gives null. Only signatures[0] is hashed, and each digest byte becomes two
     * characters, high nibble first, through the 16-entry hexDigits table, so the 16-byte MD5
     * gives 32 characters.
     */
    public static String getMd5(PackageInfo info)
    {
        if (info == null) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");

            Signature[] signatures = info.signatures;
            messageDigest.update(signatures[0].toCharsString().getBytes());
            byte[] digest = messageDigest.digest();
            char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56,
                    57, 97, 98, 99, 100, 101, 102 };
            StringBuilder hex = new StringBuilder(
                    2 * digest.length);

            for (int i = 0; i < digest.length; i++) {
                hex.append(
                        hexDigits[((digest[i] & 0xF0) >>> 4)])
                        .append(hexDigits[(digest[i] & 0xF)]);
            }
            return hex.toString();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String creatSignInt(String p_md5)
    {
        // Null, or anything shorter than 32 characters, returns "-1". A non-hex character in the
        // range used makes Integer.parseInt throw to the caller.
        if (p_md5 == null || p_md5.length() < 32) {
            return "-1";
        }

        long retSign = 0;
        // Characters 8 to 23 are read as two 8-digit hex numbers whose sum is cut to its low 32
        // bits, e.g. halves "00000001" and "ffffffff" give 1 + 4294967295 = 4294967296, which
        // masks to 0.
        p_md5 = p_md5.substring(8, 24);
        for (int i = 0; i < 8; i++) {
            int temp = Integer.parseInt(p_md5.substring(i, i + 1), 16);
            retSign = retSign * 16 + temp;
        }
        long tmp_retSign = retSign;
        retSign = 0;
        for (int i = 8; i < p_md5.length(); i++) {
            int temp = Integer.parseInt(p_md5.substring(i, i + 1), 16);
            retSign = retSign * 16 + temp;
        }
        retSign = retSign + tmp_retSign;

        /** signature scope is 0~0xffffffff */
        retSign &= 0xFFFFFFFFL;
        return String.valueOf(retSign);
    }

    /**
     * Logs the MD5 text and the derived number for the package and returns an empty string.
     */
    public static String getMd5String(Context context, String pkgName)
    {
        PackageInfo info = SignatureUtil.getPackageInfo(context, pkgName);
        String md5String = SignatureUtil.getMd5(info);
        Log.d(TAG, "getmd5:" + md5String);
        String csignStr = SignatureUtil.creatSignInt(md5String);
        Log.d(TAG, "creatSignInt:" + csignStr);
        return "";
    }

    public static boolean isSignatureEqual(Context context, String packageName,
            String targetSignatureInt)
    {
        // Starts true, so empty or null arguments and an unknown package all count as equal; only
        // a computed number that differs, ignoring case, gives false.
        boolean result = true;

        if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(targetSignatureInt) && context != null) {
            PackageInfo info = SignatureUtil
                    .getPackageInfo(context, packageName);

            if (info != null) {
                String pkgSignatureInt = SignatureUtil.creatSignInt(
                        SignatureUtil.getMd5(info));
                if (!targetSignatureInt.equalsIgnoreCase(pkgSignatureInt)) {
                    result = false;
                }
            }
        }
        return result;
    }

}
