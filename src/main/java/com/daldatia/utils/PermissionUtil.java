/*
 * Checks camera and microphone permissions, and whether the user was removed from a room recently
 * enough to be kept out.
 */
package com.daldatia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.resources.utils.SPUtils;

/**
 * 权限检查和被踢出后的限制时间检查。
 */
public class PermissionUtil {
    //被踢出后 3 分钟内不能再进入同一房间
    private static final long KICK_OUT_TIME = 3 * 60 * 1000;

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * RoomSession.onLocalUserEvicted 记录了被挤出的房间号和时间（KickOutPersonInfo），
     * 同一房间且未过限制时间时返回 true。
     */
    public static boolean checkKickOut(Context context, String serial) {
        // The kick record is read from shared preferences; a missing time defaults to 0, so the
        // elapsed time is far over the limit and the check fails.
        String roomNumber = (String) SPUtils.get(context, "KickOutPersonInfo", "RoomNumber", "");
        long time = (Long) SPUtils.get(context, "KickOutPersonInfo", "Time", 0L);
        // A null serial always passes; a removal from the same room 2 minutes ago blocks, one 4
        // minutes ago does not.
        return serial != null && serial.equals(roomNumber) && System.currentTimeMillis() - time < KICK_OUT_TIME;
    }
}
