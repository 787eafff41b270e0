/*
 * Holds one room participant's state, parsed from JSON: role, name, publish state, mic and camera
 * status, plus a raw copy of every received key in properties. setUserAttribute works as a partial
 * update, so only keys present in the object change fields and it can be applied repeatedly with
 * deltas. Camera and unreleased-camera maps are rebuilt from scratch whenever their key appears.
 * getCameraInfo reads the camera map and falls back to a default entry.
 */
package gardavex.bean;

import android.text.TextUtils;

import com.resources.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUser {
    //上麦状态
    public int publishstate = PUBLISH_STATE_NONE;
    //连接设备是否错误DeviceFaultNone:正常，DeviceFaultUnknown 未属于下4种的,DeviceFaultNotFind 没有找到设备,DeviceFaultNotAuth 没有权限,DeviceFaultOccupied， 设备占用,DeviceFaultConError CONNECT错误
    public static int DeviceFaultNone = 0,DeviceFaultUnknown = 1,DeviceFaultNotFind = 2,DeviceFaultNotAuth = 3,DeviceFaultOccupied = 4,DeviceFaultConError = 5,DeviceFaultConFalse = 6,DeviceFaultStreamOverTime = 7, DeviceFaultStreamEmpty = 8;

    public static int ROLE_TYPE_TEACHER = 0,ROLE_TYPE_ASSISTANT = 1,ROLE_TYPE_STUDENT = 2,ROLE_TYPE_SIDEUSER = 3,ROLE_TYPE_HIDDEN = 4,ROLE_TYPE_HEADMASTER = 5;
    /**
     * Values for publishstate: 0 is not publishing and 1 is publishing.
     */
    public static int PUBLISH_STATE_NONE = 0,PUBLISH_STATE = 1;

    public int role = -1;//老师（0）助教（1）学生（2）旁听（3）隐身（4）巡课督导（5）
    public String nickName = "";
    public String peerId = "";
    public String primaryColor = "";
    public boolean disablechat = false;
    public boolean canDraw = false;
    public boolean isVideoMirror = false;
    public RoomUser.Mic mic = new RoomUser.Mic();


    /**
     * Raw text of the last "cameras" value. mCameraInfos maps each camera key to its parsed
     * status, and mCameraIds keeps those keys in the order the JSON iterator produced them.
     */
    public String mCameras = "";
    public String unreleasedCameras = "";
    public HashMap<String, CameraInfo> mCameraInfos = new HashMap<>();
    public ArrayList<String> mCameraIds = new ArrayList<>();
    public HashMap<String, CameraInfo> mUnreleasedCameraInfos = new HashMap<>();
    public ArrayList<String> mUnreleasedCameraIds = new ArrayList<>();


    /**
     * Every key of each update object is copied here unchanged. Keys from earlier updates stay
     * until the same key arrives again.
     */
    public ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

    public RoomUser() {

    }

    /**
     * peerId comes from "id". The rest of the fields are filled by running setUserAttribute over
     * the whole user object, and only when its "properties" value is a non-empty string.
     */
    public RoomUser(JSONObject user) {
        peerId = Tools.optString(user, "id");
        String prop = Tools.optString(user, "properties");
        if (prop != null && prop instanceof String && !prop.isEmpty()) {
            setUserAttribute(user);
        }
    }

    /**
     * Each field changes only when its key is present, so absent keys keep their previous values.
     * For example, an update holding only {"candraw":true} leaves role, nickName and the camera
     * lists untouched.
     */
    public void setUserAttribute(JSONObject prop) {
        if (prop.has("role")) {
            role = prop.optInt("role", -1);//老师（0）助教（1）学生（2）旁听（3）隐身（4） 巡课督导（5）
        }
        if (prop.has("nickname")) {
            nickName = prop.optString("nickname", "");
        }
        if (prop.has("candraw")) {
            canDraw = prop.optBoolean("candraw", false);
        }
        if (prop.has("publishstate")) {
            publishstate = prop.optInt("publishstate", 0);
        }
        if (prop.has("mic")) {
            // The mic value is taken as text and reparsed by Mic. A nested object's optString
            // yields its JSON text.
            mic = new Mic(prop.optString("mic"));
        }
        if (prop.has("isVideoMirror")) {
            isVideoMirror = prop.optBoolean("isVideoMirror", false);
        }
        if (prop.has("cameras")) {
            // Clearing first makes a new value replace the old set instead of merging into it. If
            // cameras "a" and "b" were known and {"a":{...}} arrives, only "a" remains.
            mCameraInfos.clear();
            mCameraIds.clear();
            mCameras = prop.optString("cameras", "");
            if (!TextUtils.isEmpty(mCameras)) {
                JSONObject cameraJson = prop.optJSONObject("cameras");
                Iterator<String> keys = cameraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (cameraJson.has(key)) {
                        // Each camera's value is passed as JSON text to CameraInfo, which keeps 0
                        // defaults if parsing fails.
                        String value = cameraJson.optString(key);
                        CameraInfo cameraInfo = new CameraInfo(value);
                        mCameraInfos.put(key, cameraInfo);
                        mCameraIds.add(key);
                    }
                }
            }
        }
        if (prop.has("unreleasedCameras")) {
            mUnreleasedCameraInfos.clear();
            mUnreleasedCameraIds.clear();
            unreleasedCameras = prop.optString("unreleasedCameras", "");
            if (!TextUtils.isEmpty(unreleasedCameras)) {
                JSONObject cameraJson = prop.optJSONObject("unreleasedCameras");
                Iterator<String> keys = cameraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (cameraJson.has(key)) {
                        String value = cameraJson.optString(key);
                        CameraInfo cameraInfo = new CameraInfo(value);
                        mUnreleasedCameraInfos.put(key, cameraInfo);
                        mUnreleasedCameraIds.add(key);
                    }
                }
            }
        }
        if (prop.has("id")) {
            String id = prop.optString("id", "");
            // An empty id is ignored, so it cannot wipe a peerId set earlier.
            if (!TextUtils.isEmpty(id)) {
                peerId = prop.optString("id");
            }
        }
        if (prop.has("primaryColor")) {
            String color = prop.optString("primaryColor", "");
            // As with id, an empty color leaves the previous primaryColor in place.
            if (!TextUtils.isEmpty(color)) {
                primaryColor = Tools.optString(prop, "primaryColor");
            }
        }
        if (prop.has("disablechat")) {
            disablechat = prop.optBoolean("disablechat");
        }
        Iterator<String> keys = prop.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, prop.opt(key));
        }
    }


    /**
     * Audio status of a user. afail and mute default to 0 and keep those values when the text is
     * empty or fails to parse.
     */
    public static class Mic {
        public int afail = 0;
        public int mute = 0;

        public Mic() {

        }

        public Mic(String micJson) {
            if (!TextUtils.isEmpty(micJson)) {
                try {
                    JSONObject json = new JSONObject(micJson);
                    afail = json.optInt("afail");
                    mute = json.optInt("mute");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * afail is written quoted while mute is a bare number. afail=1 and mute=0 give
         * {"afail":"1","mute":0}.
         */
        @Override
        public String toString() {
            return "{" + "\"afail\":" + "\"" + afail + "\"" + "," + "\"mute\":" + mute + "}";
        }
    }

    /**
     * Video status of one camera. Its fields default to 0 and stay 0 if the given text is not
     * valid JSON.
     */
    public static class CameraInfo {
        public int vfail = 0;
        public int mute = 0;

        public CameraInfo() {

        }

        public CameraInfo(String cameraJson) {
            try {
                JSONObject json = new JSONObject(cameraJson);
                mute = json.optInt("mute");
                vfail = json.optInt("vfail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // vfail is quoted and mute is not. vfail=0 and mute=1 give {"vfail":"0","mute":1}.
            return "{" + "\"vfail\":" + "\"" + vfail + "\"" + "," + "\"mute\":" + mute + "}";
        }

    }


    /**
     * Returns the stored object itself, so changes to it alter this user's state. For an unknown
     * vid it returns a new object with vfail and mute both 0, which is not added to the map.
     */
    public CameraInfo getCameraInfo(String vid) {
        CameraInfo cameraInfo = new CameraInfo();
        if (mCameraInfos != null) {
            if (mCameraInfos.containsKey(vid)) {
                cameraInfo = mCameraInfos.get(vid);
            }
        }

        return cameraInfo;
    }
}
