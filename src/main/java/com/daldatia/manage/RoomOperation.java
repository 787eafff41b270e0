/*
 * Groups room helpers built on the room SDK and HTTP calls: a server-time offset, paged polling of
 * the user list in big rooms, sending gifts and reading gift totals. User list pages are passed to
 * RoomSession.onGetRoomUsersBack. Gift counts are written back as the giftnumber user property
 * through CHRoomInterface, addressed to all users. The timers, paging values and time offset are
 * static, so resetInstance leaves them untouched. Request URLs are built from RoomVariable and
 * BuildVars fields, which must be filled before any call.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.common.BuildVars;
import com.daldatia.common.RoomVariable;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomOperation {

    /**
     * Page offset sent by the polling timer. It is read again on every tick, so changing it
     * changes the next page requested.
     */
    public static int start = 0;
    public static Timer numberTimer;
    private static RoomOperation mInstance;
    /**
     * Page size used by polling. sizeForPage copies it once at class load and does not follow
     * later changes to max.
     */
    public static int max = 6;
    public static int sizeForPage = max;
    public static long serviceTime = 0;
    public static Timer tSendGift;
    public static long localTime = 0;
    /**
     * Offset in seconds that getServerTime subtracts from the local clock.
     */
    public static long diffTime = 0;
    public static long classStartTime = 0;
    /**
     * Guarded by a lock on the literal "sendgiftlock". Java interns string literals, so both
     * synchronized blocks lock the same object.
     */
    private boolean isSending = false;


    public static RoomOperation getInstance() {
        synchronized (RoomOperation.class) {
            if (mInstance == null) {
                mInstance = new RoomOperation();
            }
            return mInstance;
        }
    }

    public void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Converts local epoch milliseconds to seconds and subtracts the offset. For example, a local
     * 1000000 ms with diffTime 5 gives 1000 − 5 = 995.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() / 1000 - diffTime;
    }

    /**
     * Only starts for big rooms, and only while no polling timer exists, so repeat calls add no
     * second timer. Roles 1 and 2 are requested, sorted by ts and role ascending. The context must
     * be an Activity, because timer ticks run on the timer's own thread and hop to the UI thread
     * through it.
     */
    public void getBigRoomUnmberAndUsers(final Context context) {
        if (RoomSession.isBigroom && numberTimer == null) {
            numberTimer = new Timer();
            final int role[] = {1, 2};
            final HashMap<String, Object> order = new HashMap<String, Object>();
            order.put("ts", "asc");
            order.put("role", "asc");
            // The first page is requested at once, so the list does not wait for the first tick.
            getRoomUsers(role, start, max, null, order);
            // After a 2000 ms delay the request repeats every 2000 ms until
            // cancelGetBigRoomUnmberAndUsers runs.
            numberTimer.schedule(new TimerTask() {
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRoomUsers(role, start, max, null, order);
                        }
                    });
                }
            }, 2000, 2000);
        }
    }

    public void cancelGetBigRoomUnmberAndUsers() {
        if (numberTimer != null) {
            numberTimer.cancel();
            // Nulling the field lets a later getBigRoomUnmberAndUsers call start polling again.
            numberTimer = null;
        }
    }


    //分页获取人员列表
    public void getRoomUsers(final int[] role, int start, int max, String search, final HashMap<String, Object> order) {
        String url = RoomVariable.protocol + BuildVars.getWebServer() + ":" + RoomVariable.port + BuildVars.WEB_GETROOMUSERS;
        RequestParams requestParams = new RequestParams();

        try {
            String companyidKey = "companyid";
            String serialKey = "serial";
            String startKey = "start";
            String maxKey = "max";
            String searchKey = "search";
            String roleKey = "role";
            String orderKey = "order";
            String companiId = RoomInfo.getInstance().getCompanyid();
            requestParams.put(companyidKey, companiId);
            requestParams.put(serialKey, RoomInfo.getInstance().getSerial());
            requestParams.put(startKey, start);
            requestParams.put(maxKey, max);
            search = TextUtils.isEmpty(search) ? "" : search;
            requestParams.put(searchKey, search);
            JSONArray jRole = new JSONArray();
            for (int r : role) {
                jRole.put(r);
            }
            requestParams.put(roleKey, jRole);

            JSONArray jOrder = new JSONArray();
            // Each order entry becomes its own single-key object; for example, ts asc gives
            // [{"ts":"asc"}]. A null or empty map falls back to that same ts-ascending order.
            if (order != null && order.size() > 0) {
                for (String key : order.keySet()) {
                    JSONObject jo = new JSONObject();
                    jo.put(key, order.get(key));
                    jOrder.put(jo);
                }
            } else {
                JSONObject jo = new JSONObject();
                jo.put("ts", "asc");
                jOrder.put(jo);
            }
            requestParams.put(orderKey, jOrder);
            HttpHelp.getInstance().post(url, requestParams, new ResponseCallBack() {
                @Override
                public void success(int statusCode, JSONObject response) {
                    int result = response.optInt("result");

                    // Results are delivered only for result 0 with a userlist array. Other
                    // responses are dropped, and transport failures are only logged.
                    if (result == 0 && response.optJSONArray("userlist") != null) {
                        final ArrayList<RoomUser> mRoomUserList = new ArrayList<RoomUser>();
                        for (int i = 0; i < response.optJSONArray("userlist").length(); i++) {
                            JSONObject roomUser = response.optJSONArray("userlist").optJSONObject(i);
                            RoomUser u = new RoomUser(roomUser);
                            // The user's properties map is copied into a JSONObject and set as the
                            // user attribute.
                            u.setUserAttribute(new JSONObject(u.properties));
                            mRoomUserList.add(u);
                        }

                        RoomSession.getInstance().onGetRoomUsersBack(result, mRoomUserList);
                    }
                }

                @Override
                public void failure(int statusCode, Throwable error, JSONObject errorMsg) {
                    Log.i("getRoomUsers", "getRoomUsers errormsg = " + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * While isSending is true, further calls return without sending. The timer ticks at 0, 1 and 2
     * seconds: count goes 0→1, then 1→2, and on the third tick it equals 2, so the timer is
     * cancelled and the flag cleared about two seconds after the send.
     */
    public void sendGift(final HashMap<String, RoomUser> userMap) {
        synchronized ("sendgiftlock") {
            if (!isSending) {
                isSending = true;
                final Timer timer = new Timer();
                // The static field always points at the most recent gift timer.
                tSendGift = timer;
                tSendGift.schedule(new TimerTask() {
                    private int count = 0;
                    @Override
                    public void run() {
                        if (2 == count) {
                            synchronized ("sendgiftlock") {
                                timer.cancel();
                                isSending = false;
                            }
                        } else {
                            count++;
                        }
                    }
                }, 0, 1000);

                String urlHttp = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/sendgift";
                RequestParams requestParams = new RequestParams();
                String serialKey = "serial";
                String sendidKey = "sendid";
                String sendnameKey = "sendname";
                String receivearrKey = "receivearr";
                String sid = RoomInfo.getInstance().getSerial();
                requestParams.put(serialKey, sid);
                // getMySelf must return a user here, since its id and nickname are read without a
                // null check.
                String sendid = CHRoomInterface.getInstance().getMySelf().peerId;
                requestParams.put(sendidKey, sendid);
                String sendname = CHRoomInterface.getInstance().getMySelf().nickName;
                requestParams.put(sendnameKey, sendname);

                // Receivers are sent as a peer id to nickname map, so duplicate peer ids collapse
                // into one entry.
                HashMap<String, String> mHashMap = new HashMap<>();
                for (RoomUser user : userMap.values()) {
                    mHashMap.put(user.peerId, user.nickName);
                }
                requestParams.put(receivearrKey, mHashMap);

                HttpHelp.getInstance().post(urlHttp, requestParams, new ResponseCallBack() {
                    @Override
                    public void success(int statusCode, JSONObject response) {
                        try {
                            int result = response.getInt("result");
                            if (result == 0) {
                                // On result 0, each receiver's count is read from its local
                                // properties, with a missing key treated as 0. The count is
                                // incremented, for example 3 to 4, and set for all users. Any
                                // other result leaves counts unchanged.
                                for (RoomUser user : userMap.values()) {
                                    int number = 0;
                                    String giftKey = "giftnumber";
                                    String all = MsgType.__all.name();
                                    if (user.properties.containsKey(giftKey)) {
                                        number = Tools.objectToInt(user.properties.get(giftKey));
                                    }
                                    number++;
                                    HashMap<String, Object> value = new HashMap<String, Object>();
                                    value.put(giftKey, number);
                                    CHRoomInterface.getInstance().changeUserProperty(user.peerId, all, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(int statusCode, Throwable error, JSONObject errorMsg) {
                    }
                });
            }
        }
    }


    /**
     * Sums giftnumber across all giftinfo entries, with a missing number counting as 0; for
     * example, entries of 2 and 3 give 5. The total is set as the current user's giftnumber for
     * all users.
     */
    public static void getGiftNum(String serial, final String receiveid, final Context context) {
        String urlHttp = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getgiftinfo";
        RequestParams requestParams = new RequestParams();
        String serialKey = "serial";
        String receiveidKey = "receiveid";
        requestParams.put(serialKey, serial);
        requestParams.put(receiveidKey, receiveid);
        HttpHelp.getInstance().post(urlHttp, requestParams, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    if (result == 0) {
                        int count = 0;
                        JSONArray jaGift = response.optJSONArray("giftinfo");
                        int length = jaGift.length();
                        if (length > 0) {
                            for (int i = 0; i < jaGift.length(); i++) {
                                String numberKey = "giftnumber";
                                int giftNumber = jaGift.getJSONObject(i).optInt(numberKey, 0);
                                count += giftNumber;
                            }
                        }
                        RoomUser user = CHRoomInterface.getInstance().getMySelf();
                        String numberKey = "giftnumber";
                        // If the room has no current user, the total is computed but not written.
                        if (user != null) {
                            CHRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), numberKey, count);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorMsg) {
            }
        });
    }



}
