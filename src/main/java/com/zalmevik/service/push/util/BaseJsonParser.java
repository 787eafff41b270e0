package com.zalmevik.service.push.util;

import android.text.TextUtils;

import com.zalmevik.service.push.bean.BaseInfo;
import com.zalmevik.service.push.bean.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析只含公共部分的JSON应答 {"response":{"resultCode":..,"errorCode":..,"errorDesc":..}}
 */
public class BaseJsonParser {

    public static BaseInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject response = new JSONObject(json).getJSONObject("response");
            BaseInfo info = new BaseInfo();
            info.setStatus(response.optString("resultCode"));
            if (response.has("errorCode")) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(response.optString("errorCode"));
                errorInfo.setErrorName(response.optString("errorDesc"));
                info.setErrorInfo(errorInfo);
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
