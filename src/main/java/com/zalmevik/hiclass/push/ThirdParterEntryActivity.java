/*
 * Opens the app target carried by a tapped push notification, then closes itself. onCreate reads
 * the JSON string under the "extraMap" extra. resolveData parses it with Gson into
 * AliNotificationBean and returns the juId only when that text contains both "startupUrl" and
 * "startupType". StartAppUtil.startApp then receives that juId. finish() is reached on every path,
 * with or without a usable payload. JuIdBean and JuIdBeanStringUrl describe the same juId fields
 * and differ only in whether url is a JSON object or a string.
 */
package com.zalmevik.hiclass.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.bradalor.cloud.sdk.utils.StartAppUtil;

public class ThirdParterEntryActivity extends Activity {

    private static final String TAG = "ThirdParterEntry";
    public static final String EXTRA_KEY = "extraMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            Log.d(TAG, " intent not null");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d(TAG, " bundle not null");
                String data = bundle.getString(EXTRA_KEY);
                Log.d(TAG, "data = " + data);
                // A null here, from a missing extra, bad JSON or a juId lacking either marker,
                // skips the launch but still reaches finish().
                String juId = resolveData(data);
                if (!TextUtils.isEmpty(juId)) {
                    StartAppUtil.startApp(this, juId);
                }
            }
        }
        finish();
    }

    /**
     * The marker test is a substring search on the raw juId text, not a parse. A juId holding
     * "startupUrl" but not "startupType" gives null, and a passing juId is returned unchanged.
     */
    private String resolveData(String remoteData) {
        if (remoteData == null) {
            return null;
        }

        AliNotificationBean notificationBean = null;
        try {
            // Gson throws JsonSyntaxException on malformed JSON, and the catch leaves
            // notificationBean null. An empty string makes fromJson return null. Both cases fall
            // into the null branch below.
            notificationBean = new Gson().fromJson(remoteData, AliNotificationBean.class);
        } catch (Exception e) {
            Log.d(TAG, "something wrong resolving data = " + e.toString());
        }
        if (notificationBean == null || notificationBean.getJuId() == null
                || !notificationBean.getJuId().contains("startupUrl") || !notificationBean.getJuId().contains("startupType")) {
            Log.d(TAG, "NotificationBean null or cannot get juId");
            return null;
        } else {
            Log.d(TAG, "resolve juId success : " + notificationBean.getJuId());
            return notificationBean.getJuId();
        }
    }

    class AliNotificationBean {

        @SerializedName("juId")
        private String juId;
        /**
         * Binds the Ali notification id key of the payload to id.
         */
        @SerializedName("_ALIYUN_NOTIFICATION_ID_")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public String getJuId() {
            return juId;
        }

        public void setJuId(String juId) {
            this.juId = juId;
        }

    }

    class JuIdBean {

        @SerializedName("businessTag")
        private String businessTag;

        @SerializedName("msgType")
        private Integer msgType;

        @SerializedName("messageId")
        private String messageId;
        /**
         * As a JsonObject, Gson rejects a url that arrives as a plain string. JuIdBeanStringUrl
         * maps that shape with url as a String.
         */
        @SerializedName("url")
        private JsonObject url;

        public String getBusinessTag() {
            return businessTag;
        }

        public void setBusinessTag(String businessTag) {
            this.businessTag = businessTag;
        }

        public Integer getMsgType() {
            return msgType;
        }

        public void setMsgType(Integer msgType) {
            this.msgType = msgType;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public JsonObject getUrl() {
            return url;
        }

        public void setUrl(JsonObject url) {
            this.url = url;
        }
    }

    class JuIdBeanStringUrl {

        @SerializedName("businessTag")
        private String businessTag;

        @SerializedName("msgType")
        private Integer msgType;

        @SerializedName("messageId")
        private String messageId;
        @SerializedName("url")
        private String url;

        public String getBusinessTag() {
            return businessTag;
        }

        public void setBusinessTag(String businessTag) {
            this.businessTag = businessTag;
        }

        public Integer getMsgType() {
            return msgType;
        }

        public void setMsgType(Integer msgType) {
            this.msgType = msgType;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
