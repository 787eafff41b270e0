/*
 * Registers the device with the push message SDK and turns each incoming notification into a
 * home-tab message-change broadcast. refreshPushService is the entry point. It stores the context,
 * points the SDK domain constants at pushDomain(), starts the Ali push service with the map from
 * getPushMap, binds the account, then registers to the system. That registration needs an Ali
 * device id. When the SDK has none yet, the registerAli runnable is posted on the main-thread
 * handler and retries by itself. getPushMap and registerAli both read sContext, so
 * refreshPushService must run first.
 */
package com.zalmevik.hiclass.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiclass.fragment.HomeContainerTabFragment;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.service.push.MessageInterface;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.bean.MessageInfo;
import com.zalmevik.service.push.util.Const;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class PushMsgService {
    private static final String TAG = "PushMsgService";
    /**
     * Set on each refreshPushService call, including one that returns early on an empty token.
     */
    private static Context sContext;

    private static final String KEY_HIDEVICEID = "HiDeviceId";
    private static final String KEY_APPACCOUNT = "appAccount";
    private static final String KEY_PUSHENABLED = "pushEnabled";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DOMAINAME = "domainName";
    /**
     * Counting from 0, runs 1 to 19 of registerAli repost themselves and run 20 stops, so the
     * retries span about 100 s at 5 s each.
     */
    private static final int REGISTER_ALI_LIMIT = 20;
    /**
     * Static and only ever incremented, inside registerAli, so every retry chain shares one count.
     */
    private static int sRegisterAliCount;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static String DOMAIN_NAME_FOR_PUSH = "push-host.example";

    // 设置了替身服务（-Dhiclass.standin，见 HttpConfig.STANDIN_PROPERTY）时推送也指向替身
    private static String pushDomain() {
        String standInUrl = HttpConfig.getStandIn("url");
        // Only the URL authority is kept, which is the host plus any port. A URL with host h and
        // port 8443 yields h:8443. URI.create throws IllegalArgumentException on a malformed
        // string.
        return standInUrl != null ? URI.create(standInUrl).getAuthority() : DOMAIN_NAME_FOR_PUSH;
    }

    private static PushMsgService sPushMsgService = null;

    private PushMsgService() {
        // Applied once when the singleton is created. refreshPushService applies it again because
        // it is static and can run without getInstance.
        Const.setDomainName(pushDomain());
        Const.setDomainNameAli(pushDomain());
    }

    public static PushMsgService getInstance() {
        if (sPushMsgService == null) {
            sPushMsgService = new PushMsgService();
        }
        return sPushMsgService;
    }

    public static void refreshPushService(Context context, String token, long appAccount) {
        sContext = context;
        // A null or empty token stops here, after sContext is stored but before the SDK is
        // touched.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Const.setDomainName(pushDomain());
        Const.setDomainNameAli(pushDomain());
        HashMap map = MsgConstant.getConst();
        MessageServiceSDK serviceSDK = MessageServiceSDK
                .getInstance((Application) sContext.getApplicationContext(), map);
        serviceSDK.setHsDeviceId(DeviceConfig.getPhoneDeviceId(sContext));
        serviceSDK.setToken(token);
        serviceSDK.startAliPushService(getPushMap(token, pushDomain(), true, appAccount));
        serviceSDK.bindHsAccount(String.valueOf(appAccount));
        // With no Ali device id, registration is left to registerAli. removeCallbacks first keeps
        // repeated refreshes from queuing several retries.
        if(TextUtils.isEmpty(MessageServiceSDK.getAliDeviceId())){
            if(mHandler!=null){
                mHandler.removeCallbacks(registerAli);
                mHandler.postDelayed(registerAli, 5 * 1000);
            }
            HiLog.d(TAG, "registerAli getAliDeviceId，delay 5s register1:" + sRegisterAliCount);
        }else{
            // The id already exists, so registration happens at once with the token and account
            // passed in.
            String url = MsgConstant.getSystemParameter(token);
            HiLog.d(TAG, "registerAli getAliDeviceId，to  register1:" + sRegisterAliCount + " url:" + url);
            serviceSDK.registerToSystem(url, MsgConstant.getRegisterSystemParam(sContext, token, appAccount));
        }
        serviceSDK.setMessageInterface(new MessageInterface() {
            @Override
            public void closeNotification(String s) {

            }

            @Override
            public String receiveMessage(MessageInfo messageInfo) {

                return null;
            }

            @Override
            public void openNotification(String juId, String extraMap, String messageContent) {
            }

            @Override
            public void getMsgServiceStatus(int stateCode) {
            }

            @Override
            public void receiveNotification(String juId, String data, Map<String, String> extraMap) {
                Log.d(TAG, "receiveNotification title=" + juId + ", body=" + data + ", extraMap=" + extraMap);
                HomeContainerTabFragment.sendMsgChangeBroadCast();
            }

            @Override
            public void aliInitCallback(int result, String resultMsg, String deviceId) {
            }

            @Override
            public void debugCall(int status, String message) {

            }

        });

        GeTuiMsgUtil.getInstance(context);
        GeTuiMsgUtil.init();
    }

    /**
     * Every value in the map is a String. pushEnabled becomes "1" or "0", and the account goes
     * through String.valueOf, so 12345L becomes "12345".
     */
    private static Map getPushMap(String token, String domainName, boolean pushEnabled,
                                  long appAccount) {
        Map map = new HashMap();
        map.put(KEY_TOKEN, token);
        map.put(KEY_DOMAINAME, domainName);
        map.put(KEY_HIDEVICEID, UtilTools.getDeviceId(sContext));
        map.put(KEY_APPACCOUNT, String.valueOf(appAccount));
        map.put(KEY_PUSHENABLED, pushEnabled ? "1" : "0");
        // the token is masked so it does not end up in the log
        Map logMap = new HashMap(map);
        logMap.put(KEY_TOKEN, "***");
        HiLog.i(TAG, "getPushMap:" + logMap);
        return map;
    }

    // Retries the registration every 5 s until the Ali device id is available
    private static Runnable registerAli = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(MessageServiceSDK.getAliDeviceId())) {
                // Dropping any pending copy before reposting keeps at most one retry queued.
                mHandler.removeCallbacks(registerAli);
                sRegisterAliCount++;
                // The log below runs even when no repost happens, so the last attempt logs the
                // final count.
                if (sRegisterAliCount < REGISTER_ALI_LIMIT) {
                    mHandler.postDelayed(registerAli, 5 * 1000);
                }
                HiLog.d(TAG, "registerAli getAliDeviceId，delay 5s register:" + sRegisterAliCount);
            } else {
                HiLog.d(TAG, "registerAli getAliDeviceId，to  register2:" + sRegisterAliCount);
                // Registration here uses the token and customer id stored in SPUtil, not the
                // values passed to refreshPushService. This branch does not repost.
                HashMap map = MsgConstant.getConst();
                MessageServiceSDK serviceSDK = MessageServiceSDK.getInstance((Application) sContext.getApplicationContext(), map);
                String token = SPUtil.getInstance().getToken();
                String url = MsgConstant.getSystemParameter(token);
                HiLog.d(TAG, "registerAli getAliDeviceId，to  register1:" + sRegisterAliCount + " url:" + url);
                serviceSDK.registerToSystem(url, MsgConstant.getRegisterSystemParam(sContext, token, SPUtil.getInstance().getCustomerId()));
            }
        }
    };

}
