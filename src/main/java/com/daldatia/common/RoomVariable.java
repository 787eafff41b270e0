/*
 * Holds the parameters for joining a room in process-wide static fields. The singleton instance
 * only carries the methods: setRoomVariable fills every field from a map with per-key defaults,
 * and resetRoomVariable puts every field back to the same defaults. Any code that reads these
 * fields sees whichever call ran last.
 */
package com.daldatia.common;

import java.util.Map;

/**
 * 加入房间时传入的参数，RoomClient.joinRoom 时写入，离开通道时清空。
 */
public class RoomVariable {
    //被踢出原因：被老师踢出、被同名用户挤出
    public static final int Kickout_ChairmanKickout = 0;
    public static final int Kickout_Repeat = 1;

    /**
     * These initial values match the defaults in setRoomVariable and resetRoomVariable, so all
     * three must change together.
     */
    public static String protocol = BuildVars.AUTO_UPDATE_HEADER;
    public static String host = "";
    public static int port = 443;
    public static String serial = "";
    public static String password = "";
    public static int userrole = 2;
    public static String nickname = "";
    public static String userid = "";
    public static String param = "";
    public static String domain = "";
    public static int clientType = 3;
    public static String path = "";

    private static RoomVariable mInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized RoomVariable getInstance() {
        if (mInstance == null) {
            mInstance = new RoomVariable();
        }
        return mInstance;
    }

    //userrole、port 可能以字符串或数字传入
    public void setRoomVariable(Map<String, Object> vars) {
        protocol = get(vars, "protocol", BuildVars.AUTO_UPDATE_HEADER);
        host = get(vars, "host", "");
        // get turns any value into text with String.valueOf, so 8443 or "8443" both give 8443. A
        // missing key gives 443, but a non-numeric value throws NumberFormatException, leaving the
        // fields set above already updated and the ones below unchanged.
        port = Integer.parseInt(get(vars, "port", "443"));
        serial = get(vars, "serial", "");
        password = get(vars, "password", "");
        String role = get(vars, "userrole", "2");
        // Example: a map with "userrole" set to "" gives 2, and 0 gives 0; a non-numeric value
        // throws NumberFormatException.
        userrole = role.isEmpty() ? 2 : Integer.parseInt(role);
        nickname = get(vars, "nickname", "");
        userid = get(vars, "userid", "");
        param = get(vars, "param", "");
        domain = get(vars, "domain", "");
        // Unlike userrole, an empty string here throws NumberFormatException instead of falling
        // back to 3.
        clientType = Integer.parseInt(get(vars, "clientType", "3"));
        path = get(vars, "path", "");
    }

    /**
     * Restores the same defaults that apply when a key is missing.
     */
    public void resetRoomVariable() {
        protocol = BuildVars.AUTO_UPDATE_HEADER;
        host = "";
        port = 443;
        serial = "";
        password = "";
        userrole = 2;
        nickname = "";
        userid = "";
        param = "";
        domain = "";
        clientType = 3;
        path = "";
    }

    private static String get(Map<String, Object> vars, String key, String def) {
        Object value = vars.get(key);
        // A missing key and a key mapped to null both return def; a null map throws
        // NullPointerException.
        return value == null ? def : String.valueOf(value);
    }
}
