/*
 * Checks a room's type by serial on the web server and, from the reply, either joins the room at
 * once or reports a status code to the registered JoinRoomCallBack. Callers obtain the lazily
 * created singleton, register a context and callback, then call getRoomType. The serial, params
 * and failure count are kept in fields so a failed request can retry itself. A later
 * resetVariables, unRegiestInterface or resetInstance clears that state.
 */
package com.beltemex;

import android.content.Context;

import com.daldatia.common.BuildVars;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.manage.RoomClient;
import com.loopj.android.http.RequestParams;
import com.resources.http.HttpHelp;
import com.resources.http.ResponseCallBack;
import com.resources.utils.ResourcesUtils;
import com.resources.utils.Tools;
import com.ralvovo.bean.RoomInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 准备登录
 */

public class LoginReady {

    private JoinRoomCallBack mCallBack;
    private HashMap<String, Object> mParams;
    private Context mContext;
    private String mSerial;
    /**
     * Shared through getmInstance; resetInstance nulls it so the next getmInstance builds a fresh
     * object with default fields.
     */
    private static LoginReady mInstance;
    /**
     * Counts consecutive failed requests for the retry rule in failure.
     */
    private int getRoomTypeNumber;
    /**
     * Holds "0" until a successful reply sets it from the "grouproom" field.
     */
    private String grouproom = "0";

    public static synchronized LoginReady getmInstance(){

        if(mInstance == null)
            mInstance = new LoginReady();
        return mInstance;
    }

    public void resetInstance(){
        // Only the static reference is cleared; an object a caller still holds keeps its fields.
        this.mInstance = null;
    }

    public void regiestInterface(Context context , JoinRoomCallBack callBack){
        this.mCallBack = callBack;
        this.mContext = context;
    }

    /**
     * The serial and params go into fields so failure can resend the same request without the
     * caller's help.
     */
    public void getRoomType(final String serial, HashMap<String, Object> params){
        mSerial = serial;
        mParams = params;
        String url = BuildVars.AUTO_UPDATE_HEADER +BuildVars.getWebServer() + ":443/ClientAPI/checkroomtype";
        RequestParams param = new RequestParams();
        param.put("serial", serial);
        HttpHelp.getInstance().post(url, param, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {


                try {
                    int result = response.getInt("result");

                    if(result == 0){

                        String data = Tools.optString(response, "data");
                        JSONObject object = new JSONObject(data);

                        grouproom = Tools.optString(object, "grouproom");
                        int roomType = object.optInt("roomtype");
                        int needPwd = object.optInt("needpwd");
                        RoomInfo.getInstance().setRoomType(object.optInt("roomtype"));
                        // Types 3 and 4 set resource type 0 and type 6 sets 1; any other type
                        // leaves the resource type as it was.
                        if(roomType == 4 || roomType == 3) {
                            ResourcesUtils.setResourcesType(0);
                        }else if(roomType == 6){
                            ResourcesUtils.setResourcesType(1);
                        }

                        // Type 4 joins the room directly with userrole 2 and sends no callback.
                        // Every other type reports 2003 if a password is needed, otherwise 2004.
                        if(roomType == 4){
                            if(mParams != null && mContext != null) {
                                mParams.put("userrole", 2);
                                RoomClient.getInstance().joinRoom(mContext, mParams);
                            }
                        }else{

                            if(mCallBack != null)
                                mCallBack.callBack(needPwd == 1 ? 2003 : 2004);

                        }

                    }else if(result == 4007){
                        if(mCallBack != null)
                            mCallBack.callBack(2002);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, so the caller gets no callback in that
                    // case.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // Trace: failures 1 and 2 each resend the request; failure 3 resets the count to 0
                // and reports 2001. That makes at most three attempts per sequence.
                getRoomTypeNumber++;
                if(getRoomTypeNumber < 3){
                    getRoomType(mSerial, mParams);
                }else{
                    getRoomTypeNumber = 0;
                    if(mCallBack != null)
                        mCallBack.callBack(2001);
                }
            }
        });
    }

    public void resetVariables(){
        // A success does not clear the failure count, so this method and the third failure are
        // what reset it.
        getRoomTypeNumber = 0;
        mSerial = "";
        mParams = null;
    }

    public void unRegiestInterface(){
        if(mCallBack != null)
            mCallBack = null;
    }

    public String getGrouproom(){
        return grouproom;
    }
}
