/*
 * Client-side gateway for the app's HTTP back ends. Each public method fills a parameter map,
 * appends a path to one of three service roots, and hands the request to one of five private
 * transport helpers, which run it on a shared eight-thread pool. The helpers look for a
 * tokenErrorCode in the reply and send that case to the app's token-expired listener instead of
 * the caller. Otherwise they decode the body with Gson, or pass the raw string, and post the
 * result back to the main thread, where each public method turns the model into
 * RequestCallback.success or fail. Session state lives in SPUtil: the sign-in calls write the
 * customer id and tokens there, and the three common-parameter builders read them back for every
 * later request.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.constant.ApplyConstant;
import com.zalmevik.hiclass.constant.ExamConstant;
import com.zalmevik.hiclass.constant.LiveConstant;
import com.zalmevik.hiclass.model.AgreementModel;
import com.zalmevik.hiclass.model.ApplyDetailResult;
import com.zalmevik.hiclass.model.ApplyGradeModel;
import com.zalmevik.hiclass.model.ApplyListResult;
import com.zalmevik.hiclass.model.ApplyNodeModel;
import com.zalmevik.hiclass.model.ApplyNumResult;
import com.zalmevik.hiclass.model.ApplyTrainingArrangementsResult;
import com.zalmevik.hiclass.model.AttachModel;
import com.zalmevik.hiclass.model.AuditCountResult;
import com.zalmevik.hiclass.model.AuditResult;
import com.zalmevik.hiclass.model.CatalogModel;
import com.zalmevik.hiclass.model.CertDetailModel;
import com.zalmevik.hiclass.model.CertListModel;
import com.zalmevik.hiclass.model.CertificatesDataModel;
import com.zalmevik.hiclass.model.CollectionListResult;
import com.zalmevik.hiclass.model.CommentResult;
import com.zalmevik.hiclass.model.CommentsMineResult;
import com.zalmevik.hiclass.model.CommonMenus;
import com.zalmevik.hiclass.model.CommonResult;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.model.CourseListModel;
import com.zalmevik.hiclass.model.CourseListResult;
import com.zalmevik.hiclass.model.CustomerInfoResult;
import com.zalmevik.hiclass.model.DownloadBtnClickReport;
import com.zalmevik.hiclass.model.EmployeeDetail;
import com.zalmevik.hiclass.model.ExamCountResult;
import com.zalmevik.hiclass.model.ExamListResult;
import com.zalmevik.hiclass.model.HomeLearningRecordModel;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.model.HomeworkDetailResult;
import com.zalmevik.hiclass.model.HomeworkListResult;
import com.zalmevik.hiclass.model.InstructorInfoResult;
import com.zalmevik.hiclass.model.JobRequireDataModel;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.model.LearningRecordReport;
import com.zalmevik.hiclass.model.LearningRecordResult;
import com.zalmevik.hiclass.model.LiveCount;
import com.zalmevik.hiclass.model.LiveCountResult;
import com.zalmevik.hiclass.model.LiveListResult;
import com.zalmevik.hiclass.model.LiveRoomResult;
import com.zalmevik.hiclass.model.LoginParamResult;
import com.zalmevik.hiclass.model.LoginResult;
import com.zalmevik.hiclass.model.MapLineModel;
import com.zalmevik.hiclass.model.MessageStatusCount;
import com.zalmevik.hiclass.model.MsgModel;
import com.zalmevik.hiclass.model.MyResult;
import com.zalmevik.hiclass.model.NavListBean;
import com.zalmevik.hiclass.model.NoteOverviewResult;
import com.zalmevik.hiclass.model.OffClassDetailModel;
import com.zalmevik.hiclass.model.OfflineTrainDetailDataModel;
import com.zalmevik.hiclass.model.PosMoreModel;
import com.zalmevik.hiclass.model.QuestionCountResult;
import com.zalmevik.hiclass.model.QuestionListResult;
import com.zalmevik.hiclass.model.RankListResultModel;
import com.zalmevik.hiclass.model.ResourceListModel;
import com.zalmevik.hiclass.model.ScheduleMixResult;
import com.zalmevik.hiclass.model.ScheduleResult;
import com.zalmevik.hiclass.model.SearchEmployeeResult;
import com.zalmevik.hiclass.model.SearchResultModel;
import com.zalmevik.hiclass.model.SecurityResult;
import com.zalmevik.hiclass.model.SyncProgressResult;
import com.zalmevik.hiclass.model.TaskCenterResult;
import com.zalmevik.hiclass.model.TaskTrainNumResult;
import com.zalmevik.hiclass.model.TeacherOfflineCalendarListResult;
import com.zalmevik.hiclass.model.TeacherOfflineClassListResult;
import com.zalmevik.hiclass.model.ThirdLoginResult;
import com.zalmevik.hiclass.model.TrainingCertificateResult;
import com.zalmevik.hiclass.model.TrainingDetailListResult;
import com.zalmevik.hiclass.model.TrainingDetailResult;
import com.zalmevik.hiclass.model.TrainingListResult;
import com.zalmevik.hiclass.model.TrainingNumResult;
import com.zalmevik.hiclass.model.TrainingPositionResult;
import com.zalmevik.hiclass.model.UpdatePersonInfoModel;
import com.zalmevik.hiclass.push.PushMsgService;
import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance. All network work runs on its pool, and all
 * results are delivered through its main-looper handler, so callbacks run on the UI thread unless
 * the activity they belong to is finishing.
 */
public class RequestUtil {

    /**
     * Root for the account endpoints: sign in, tokens, passwords and customer info. Non-final
     * because the static block below may replace it, together with the other two roots.
     */
    private static String sLoginBaseUrl = "https://account-api.example";

    /**
     * Root for the course, exam, training, live and most task-center endpoints.
     */
    private static String sExamBaseUrl = "https://exam-api.example";

    /**
     * Root for the comment endpoints, and also for message management, homework, certificates,
     * offline training, employee detail and menus, so it is not limited to comments.
     */
    private static String sCommentBaseUrl = "https://comment-api.example";

    static {
        // 设置了替身服务（-Dhiclass.standin，见 HttpConfig.STANDIN_PROPERTY）时，三个服务都指向替身
        String standInUrl = HttpConfig.getStandIn("url");
        // A null lookup leaves all three roots at their defaults. Any non-null value replaces all
        // of them together, so this route cannot point the services at different hosts.
        if (standInUrl != null) {
            sLoginBaseUrl = standInUrl;
            sExamBaseUrl = standInUrl;
            sCommentBaseUrl = standInUrl;
        }
    }


    /**
     * Values for the registType argument of login and changePassword. Those methods test only for
     * PHONE, so MAIL and any other value take the non-phone branch.
     */
    public static final int PHONE = 1;
    public static final int MAIL = 2;

    public static final int LOGIN_ERROR_RESET_PASSWORD = 202062;

    /**
     * Caller-facing result channel, always invoked on the main thread. fail receives -1 and an
     * empty message when no response could be decoded; otherwise it gets the server's code and a
     * message chosen per method.
     */
    public interface RequestCallback<T> {
        void success(T result);

        void fail(int errorCode, String errorMsg);
    }

    /**
     * Internal hook between a transport helper and the public method's lambda. result is the
     * decoded model, or null when the HTTP call returned no body.
     */
    private interface InnerCallback<T> {
        void callback(T result);
    }

    /**
     * Bound to the main looper so that both callbacks and the token-expired notice run on the UI
     * thread.
     */
    private Handler uiThreadHandler;

    /**
     * Fixed pool of eight workers shared by every request. Further requests wait in the pool's
     * queue, so completion order across calls is not tied to call order.
     */
    private ExecutorService mThreadPoolExecutor;

    /**
     * Private so that the only instance comes from SingletonHolder.
     */
    private RequestUtil() {
        uiThreadHandler = new Handler(Looper.getMainLooper());
        mThreadPoolExecutor = Executors.newFixedThreadPool(8);
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call. JVM class initialization makes that construction happen once.
     */
    private static class SingletonHolder {
        static final RequestUtil INSTANCE = new RequestUtil();
    }

    public static RequestUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs a form POST on the pool and delivers the decoded result on the main thread. The steps
     * are: fetch the body, check it for tokenErrorCode, decode it, then post the result. A body
     * that is null or not a JSON object makes the JSONObject constructor throw. That exception is
     * only logged, and decoding continues below.
     */
    private <T> void post(final Activity activity, String url, Map<String, String> params,
                          Class<T> tClass, final InnerCallback<T> callback) {
        mThreadPoolExecutor.execute(() -> {
            final String responseString = HttpHandler.httpPostString(url, params);
            T result = null;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt falls back to 0 when the key is absent or not a number, so ordinary
                // replies pass this check.
                int tokenErrorCode = jsonObject.optInt("tokenErrorCode", 0);
                if (tokenErrorCode >= 0x01) {
                    // tokenExpired is run on the main thread, and the worker then returns. Neither
                    // this callback nor the caller's RequestCallback hears about the request.
                    uiThreadHandler.post(() -> HiClassApp.getInstance().getLoginTokenListener().tokenExpired());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null body skips decoding and leaves result null, which the public methods report
            // as fail(-1, "").
            if (responseString != null) {
                // Class identity check: only String.class itself takes the raw path, so the cast
                // cannot fail. Any other class is decoded from JSON by GsonUtil.
                if (tClass == String.class) {
                    result = tClass.cast(responseString);
                } else {
                    result = GsonUtil.getInstance().toObject(responseString, tClass);
                }
            }
            // Copied to a final local so the lambda posted below can capture it.
            final T resultFinal = result;
            uiThreadHandler.post(() -> {
                // A null activity means no screen is tied to the request, and the result is always
                // delivered. A finishing activity gets nothing, neither success nor fail.
                if (activity == null || !activity.isFinishing()) {
                    callback.callback(resultFinal);
                }
            });
        });
    }

    /**
     * Same pipeline as post, but the parameter map is sent through HttpHandler.okHttpPostJson. The
     * like, collect, note, recall and attendance calls use it.
     */
    private <T> void postJson(final Activity activity, String url, Map<String, String> params,
                              Class<T> tClass, final InnerCallback<T> callback) {
        mThreadPoolExecutor.execute(() -> {
            final String responseString = HttpHandler.okHttpPostJson(url, params);
            T result = null;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int tokenErrorCode = jsonObject.optInt("tokenErrorCode", 0);
                // Same token rule as post: any positive code ends the request here with no
                // callback.
                if (tokenErrorCode >= 0x01) {
                    uiThreadHandler.post(() -> HiClassApp.getInstance().getLoginTokenListener().tokenExpired());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                if (tClass == String.class) {
                    result = tClass.cast(responseString);
                } else {
                    result = GsonUtil.getInstance().toObject(responseString, tClass);
                }
            }
            final T resultFinal = result;
            uiThreadHandler.post(() -> {
                if (activity == null || !activity.isFinishing()) {
                    callback.callback(resultFinal);
                }
            });
        });
    }

    /**
     * Same pipeline again, but the body is a prebuilt JSON string sent through
     * HttpHandler.okHttpPostJsonString. Callers that also need query parameters append them to url
     * themselves.
     */
    private <T> void postJsonString(final Activity activity, String url, String jsonStr,
                                    Class<T> tClass, final InnerCallback<T> callback) {
        mThreadPoolExecutor.execute(() -> {
            final String responseString = HttpHandler.okHttpPostJsonString(url, jsonStr);
            T result = null;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int tokenErrorCode = jsonObject.optInt("tokenErrorCode", 0);
                if (tokenErrorCode >= 0x01) {
                    uiThreadHandler.post(() -> HiClassApp.getInstance().getLoginTokenListener().tokenExpired());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                // Only the String class itself skips Gson; every model class goes through
                // toObject.
                if (tClass == String.class) {
                    result = tClass.cast(responseString);
                } else {
                    result = GsonUtil.getInstance().toObject(responseString, tClass);
                }
            }
            final T resultFinal = result;
            uiThreadHandler.post(() -> {
                if (activity == null || !activity.isFinishing()) {
                    callback.callback(resultFinal);
                }
            });
        });
    }

    /**
     * GET variant through HttpHandler.httpGetString. The parameter map is handed over as it is,
     * and the token check and decoding match post.
     */
    private <T> void get(Activity activity, String url, Map<String, String> params,
                         Class<T> tClass, InnerCallback<T> callback) {
        mThreadPoolExecutor.execute(() -> {
            final String responseString;
            responseString = HttpHandler.httpGetString(url, params);
            T result = null;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int tokenErrorCode = jsonObject.optInt("tokenErrorCode", 0);
                if (tokenErrorCode >= 0x01) {
                    uiThreadHandler.post(() -> HiClassApp.getInstance().getLoginTokenListener().tokenExpired());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                if (tClass == String.class) {
                    result = tClass.cast(responseString);
                } else {
                    result = GsonUtil.getInstance().toObject(responseString, tClass);
                }
            }
            final T resultFinal = result;
            // The finishing check happens at delivery time on the main thread, not when the
            // request was started.
            uiThreadHandler.post(() -> {
                if (activity == null || !activity.isFinishing()) {
                    callback.callback(resultFinal);
                }
            });
        });
    }

    /**
     * GET variant through HttpHandler.httpGetStringNotVerify. getScormXML is its only caller here,
     * and it asks for the raw body as a String.
     */
    private <T> void getWithoutVerify(Activity activity, String url, Map<String, String> params,
                                      Class<T> tClass, InnerCallback<T> callback) {
        mThreadPoolExecutor.execute(() -> {
            final String responseString;
            responseString = HttpHandler.httpGetStringNotVerify(url, params);
            T result = null;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int tokenErrorCode = jsonObject.optInt("tokenErrorCode", 0);
                if (tokenErrorCode >= 0x01) {
                    uiThreadHandler.post(() -> HiClassApp.getInstance().getLoginTokenListener().tokenExpired());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseString != null) {
                if (tClass == String.class) {
                    result = tClass.cast(responseString);
                } else {
                    result = GsonUtil.getInstance().toObject(responseString, tClass);
                }
            }
            final T resultFinal = result;
            uiThreadHandler.post(() -> {
                if (activity == null || !activity.isFinishing()) {
                    callback.callback(resultFinal);
                }
            });
        });
    }

    /**
     * Fetches the privacy agreement text. A success reply without data yields an empty string
     * rather than fail, so an empty string can also mean the server sent no data.
     */
    public void getLicense(Activity activity, RequestCallback<String> callback) {
        String url = sExamBaseUrl + "/heduapi/api/privacy_agreement";
        HashMap<String, String> params = new HashMap<>();
        get(activity, url, params, AgreementModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData().getContent());
                } else {
                    callback.success("");
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Signs in with account and password, and writes the session to SPUtil before the caller hears
     * about it. Phone accounts get the password through base64MD5Encrypt, and all other types
     * through base64AESEncrypt. The account is remembered under the SPUtil key that matches its
     * type.
     */
    public void login(Activity activity, String account, String password, int registType,
                      RequestCallback<LoginResult> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/sign_in";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", account);
        if (registType == PHONE) {
            SPUtil.getInstance().setPhone(account);
            params.put("password", EncryptUtil.base64MD5Encrypt(password));
        } else {
            SPUtil.getInstance().setOAAccount(account);
            params.put("password", EncryptUtil.base64AESEncrypt(password));
        }
        params.put("registType", registType + "");
        // Adds protocol version, timestamp, randStr and deviceId. addCommonParams is the
        // account-service counterpart of the course and comment builders.
        addCommonParams(params);
        post(activity, url, params, LoginResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                try {
                    // The session is stored first, so the calls below, which read SPUtil through
                    // addCourseCommonParams, already carry the new customer id and token.
                    SPUtil.getInstance().setCustomerId(result.getCustomerId());
                    SPUtil.getInstance().setToken(result.getToken(), result.getTokenCreateTime(),
                            result.getTokenExpiredTime());
                    SPUtil.getInstance().setRefreshToken(result.getRefreshToken(),
                            result.getTokenCreateTime(),
                            result.getRefreshTokenExpiredTime());
                    // Re-registers push delivery under the new token and customer id.
                    PushMsgService.refreshPushService(HiClassApp.getInstance().getApplicationContext(),
                            SPUtil.getInstance().getToken(), SPUtil.getInstance().getCustomerId());
                    // Fire-and-forget warm-up. getMyData caches name, head picture and department
                    // in SPUtil, and getSecuritySettings caches the screen-recording flag. Their
                    // outcomes are ignored, and they do not delay callback.success.
                    getMyData(null, new RequestCallback<MyResult.DataBean>() {
                        @Override
                        public void success(MyResult.DataBean result) {
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {

                        }
                    });
                    getSecuritySettings(null, new RequestCallback<Integer>() {
                        @Override
                        public void success(Integer result) {
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {}
                    });
                    callback.success(result);
                } catch (Exception e) {
                    SPUtil.getInstance().clear();
                    callback.fail(-1, "");
                }
            } else {
                // The login service's messages are resolved with selector 0 of ErrorMessageUtil,
                // while the exam-root calls below use 1 and the comment calls use 2.
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Third-party sign-in that stores the session the same way as login. Here the reply carries
     * ids and times as strings, which Long.parseLong converts. A malformed number throws inside
     * the try, so the session is cleared and the caller gets fail(-1). No activity is passed to
     * post, so the result is delivered whichever screen is showing.
     */
    public void thirdLogin(int thirdPlatformId, String thirdLoginType, String thirdToken,
                           String userId, String loginType, String extInfo, String brandCode,
                           RequestCallback<Integer> callback) {
        // Platform id 1 is sent as 1201
        String thirdPlatformIdChanged = String.valueOf(thirdPlatformId);
        if (thirdPlatformId == 1) {
            thirdPlatformIdChanged = "1201";
        }
        String url = sLoginBaseUrl + "/acc/int/acc/third_sign_in";
        HashMap<String, String> params = new HashMap<>();
        params.put("thirdPlatformId", thirdPlatformIdChanged);
        params.put("thirdLoginType", thirdLoginType);
        params.put("thirdToken", thirdToken);
        params.put("userId", userId);
        params.put("loginType", loginType);
        params.put("extInfo", extInfo);
        addCommonParams(params);
        // Put after addCommonParams so the caller's brandCode replaces the default that
        // addCommonParams writes.
        params.put("brandCode", brandCode);
        post(null, url, params, ThirdLoginResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                try {
                    SPUtil.getInstance().setCustomerId(Long.parseLong(result.getCustomerId()));
                    SPUtil.getInstance().setToken(result.getToken(), Long.parseLong(result.getTokenCreateTime()),
                            Long.parseLong(result.getTokenExpiredTime()));
                    SPUtil.getInstance().setRefreshToken(result.getRefreshToken(),
                            Long.parseLong(result.getTokenCreateTime()),
                            Long.parseLong(result.getRefreshTokenExpiredTime()));
                    PushMsgService.refreshPushService(HiClassApp.getInstance().getApplicationContext(),
                            SPUtil.getInstance().getToken(), SPUtil.getInstance().getCustomerId());
                    getMyData(null, new RequestCallback<MyResult.DataBean>() {
                        @Override
                        public void success(MyResult.DataBean result) {
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {

                        }
                    });
                    getSecuritySettings(null, new RequestCallback<Integer>() {
                        @Override
                        public void success(Integer result) {
                        }

                        @Override
                        public void fail(int errorCode, String errorMsg) {

                        }
                    });
                    // Reports the server's result code, which is always 0 on this branch.
                    callback.success(result.getResultCode());
                } catch (Exception e) {
                    Log.e("http1", "error" + e.getMessage());
                    SPUtil.getInstance().clear();
                    callback.fail(-1, "");
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Reads the password generation rule. Only the first entry of paramList is returned. A success
     * reply with a missing or empty list is routed to fail with whatever error code the reply
     * holds.
     */
    public void getLoginParams(Activity activity, RequestCallback<LoginParamResult.Param> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/query_params";
        HashMap<String, String> params = new HashMap<>();
        params.put("paramCode", "PWD_GEN_RULE");
        addCommonParams(params);
        get(activity, url, params, LoginParamResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0 && result.getParamList() != null
                    && result.getParamList().size() > 0) {
                callback.success(result.getParamList().get(0));
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Changes or resets a password on the account service. Phone accounts are identified by
     * loginName and all others by customerId, both taken from account. A non-empty authCode is
     * sent instead of the old password, and the new password is always hashed with
     * base64MD5Encrypt.
     */
    public void changePassword(Activity activity, String account, String authCode,
                               String oldPassword, String newPassword, int registType,
                               RequestCallback<Integer> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/change_pwd";
        HashMap<String, String> params = new HashMap<>();
        if (registType == PHONE) {
            params.put("loginName", account);
        } else {
            params.put("customerId", account);
        }
        if (!TextUtils.isEmpty(authCode)) {
            params.put("authCode", authCode);
        } else {
            params.put("oldPassword", EncryptUtil.base64MD5Encrypt(oldPassword));
        }
        params.put("newPassword", EncryptUtil.base64MD5Encrypt(newPassword));
        addCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Asks the account service to send a verification code to phone. Success carries the result
     * code 0.
     */
    public void sendAuthCode(Activity activity, String phone, RequestCallback<Integer> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/send_mobile_auth_code";
        HashMap<String, String> params = new HashMap<>();
        params.put("mobilephone", phone);
        addCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Exchanges the stored refresh token for a new access token. Any failure, including a
     * server-side error, collapses to fail(-1, ""). Unlike login, this does not store a new
     * refresh token, so the stored one and its expiry stay as they were.
     */
    public void refreshToken(Activity activity, RequestCallback<Integer> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/sign_in_refreshtoken";
        HashMap<String, String> params = new HashMap<>();
        params.put("refreshToken", SPUtil.getInstance().getRefreshToken());
        addCommonParams(params);
        post(activity, url, params, LoginResult.class, result -> {
            if (result == null || result.getResultCode() != 0) {
                callback.fail(-1, "");
            } else {
                SPUtil.getInstance().setCustomerId(result.getCustomerId());
                SPUtil.getInstance().setToken(result.getToken(), result.getTokenCreateTime(),
                        result.getTokenExpiredTime());
                // Push registration is refreshed so it follows the new access token.
                PushMsgService.refreshPushService(HiClassApp.getInstance().getApplicationContext(),
                        SPUtil.getInstance().getToken(), SPUtil.getInstance().getCustomerId());
                callback.success(0);
                getSecuritySettings(activity, callback);
            }
        });
    }

    /**
     * Asks the server to end the stored access token's session. This method itself does not clear
     * SPUtil.
     */
    public void signOut(Activity activity, RequestCallback<Integer> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/sign_out";
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Fetches account-level customer info with the stored customer id and token, and returns the
     * whole result model.
     */
    public void getUserInfo(Activity activity, RequestCallback<CustomerInfoResult> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/get_customer_info";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCommonParams(params);
        get(activity, url, params, CustomerInfoResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Token-authenticated password change. Unlike the other account calls, its failure message is
     * the reply's errorDesc rather than an ErrorMessageUtil lookup.
     */
    public void getChangePassword(Activity activity, String oldPassword, String newPassword,
                                  RequestCallback<Integer> callback) {
        String url = sLoginBaseUrl + "/acc/int/acc/change_pwd_by_token";
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", SPUtil.getInstance().getToken());
        params.put("oldPassword", EncryptUtil.base64MD5Encrypt(oldPassword));
        params.put("newPassword", EncryptUtil.base64MD5Encrypt(newPassword));
        addCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }


    /**
     * Reads the security settings and caches isPreventRecordScreen through SPUtil.setSecure.
     * Success always carries 0. A success reply without data still counts as success but leaves
     * the cached flag unchanged. login, thirdLogin and refreshToken call this.
     */
    public void getSecuritySettings(Activity activity, RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/pub_api/v1.0/system/get_security_settings";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, SecurityResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result != null && result.getData() != null) {
                    SPUtil.getInstance().setSecure(result.getData().isPreventRecordScreen());
                    callback.success(0);
                } else {
                    callback.success(0);
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Returns per-status exam counts. A success reply without data is reported as fail(0, ""), so
     * a code of 0 here means empty data, not a server error.
     */
    public void getExamCount(Activity activity,
                             RequestCallback<List<ExamCountResult.StatusCount>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/get_examination_count";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, ExamCountResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.fail(0, "");
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Get exam list
     *
     * @param activity   activity
     * @param examStatus exam status, -1 for all
     * @param callback   callback
     */
    public void getExamList(Activity activity, int examStatus,
                            RequestCallback<List<ExamListResult.ExamItem>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/get_examination_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", "1");
        // STATUS_ALL leaves the status filter out entirely instead of sending its value.
        if (examStatus != ExamConstant.STATUS_ALL) {
            params.put("examStatus", String.valueOf(examStatus));
        }
        addCourseCommonParams(params);
        get(activity, url, params, ExamListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getExamList() != null) {
                    callback.success(result.getData().getExamList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Sends the same request as getCourseKldDetail with the same arguments.
     */
    public void getMediaCourseKldDetail(Activity activity, long trainId, long sectionId,
                                        int type, long id,
                                        RequestCallback<CourseDetailModel.Data> callback) {
        getCourseKldDetail(activity, trainId, sectionId, type, id, callback);
    }


    /**
     * Loads course detail using the ids of a learning record.
     */
    public void getCourseKldDetail(Activity activity, LearningRecordReport learningRecord,
                                   RequestCallback<CourseDetailModel.Data> callback) {
        // Maps the record's trainInfoId, sectionId, parentType and childId onto trainId,
        // sectionId, objectType and objectId.
        getCourseKldDetail(activity, learningRecord.getTrainInfoId(), learningRecord.getSectionId(),
                learningRecord.getParentType(), learningRecord.getChildId(), callback);
    }

    public void getCourseKldDetail(Activity activity, int objectType, long id,
                                   RequestCallback<CourseDetailModel.Data> callback) {
        // Passes -1 for both trainId and sectionId, and these are still sent, as "-1".
        getCourseKldDetail(activity, -1, -1, objectType, id, callback);
    }

    /**
     * Loads course detail and, before returning it, tags each course with its section id and sets
     * each course's enabled flag from the ordering rules. With section order on, finished sections
     * are left alone. The first unfinished section is opened, partly if it is itself ordered, and
     * later sections are locked until another finished one appears. Without section order, each
     * ordered section is opened up to its own progress.
     */
    public void getCourseKldDetail(Activity activity, long trainId, long sectionId, int objectType,
                                   long id,
                                   RequestCallback<CourseDetailModel.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_course_kld_detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainInfoId", String.valueOf(trainId));
        params.put("sectionId", String.valueOf(sectionId));
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(id));
        addCourseCommonParams(params);
        get(activity, url, params, CourseDetailModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    // Without sections there is nothing to gate, so the data is returned
                    // untouched.
                    List<CourseDetailModel.KLDSection> sectionList = result.getData().getKldSectionList();
                    if (sectionList == null) {
                        callback.success(result.getData());
                        return;
                    }
                    // Section-level ordering counts as off when controlInfo is absent.
                    boolean isSectionOrder = result.getData().getControlInfo() != null &&
                            result.getData().getControlInfo().isSectionLearnByOrder();
                    // While true, the next unfinished section met is the one to open.
                    boolean isFirst = true;
                    for (CourseDetailModel.KLDSection section : sectionList) {
                        List<CourseDetailModel.Course> courseList = section.getCourseList();
                        for (CourseDetailModel.Course course : courseList) {
                            // Runs for every section, including the finished ones skipped below,
                            // because courses need their section id later.
                            course.setSectionId(section.getId());
                        }
                        if (isSectionOrder) {
                            // Example: a section with 3 courses and completedTaskNum 3 counts as
                            // finished, and its courses keep the enabled flags they were decoded
                            // with.
                            if (section.getCompletedTaskNum() >= courseList.size()) {
                                // A completed section unlocks the next one
                                isFirst = true;
                                continue;
                            }
                            if (isFirst) {
                                isFirst = false;
                                // An unordered first unfinished section also keeps its decoded
                                // flags.
                                if (section.isOrderLearn()) {
                                    for (int i = 0; i < courseList.size(); i++) {
                                        // Opens the finished courses plus the next one. With
                                        // completedTaskNum 1 and 4 courses, indexes 0 and 1 are
                                        // enabled and 2 and 3 are disabled.
                                        if (i <= section.getCompletedTaskNum()) {
                                            courseList.get(i).setEnabled(true);
                                        } else {
                                            courseList.get(i).setEnabled(false);
                                        }
                                    }
                                }
                            } else {
                                // Reached while isFirst is false, which means an unfinished
                                // section came earlier with no finished section since. Every
                                // course here is locked.
                                for (CourseDetailModel.Course course : courseList) {
                                    course.setEnabled(false);
                                }
                            }
                        } else {
                            // Without section order, each ordered section is gated only by its own
                            // progress, using the same index rule as above.
                            if (section.isOrderLearn()) {
                                for (int i = 0; i < courseList.size(); i++) {
                                    if (i <= section.getCompletedTaskNum()) {
                                        courseList.get(i).setEnabled(true);
                                    } else {
                                        courseList.get(i).setEnabled(false);
                                    }
                                }
                            }
                        }
                    }
                    callback.success(result.getData());
                } else {
                    // A success reply without data yields an empty Data object, not null.
                    callback.success(new CourseDetailModel.Data());
                }
            } else {
                // The error code comes from the nested error object when one is present, and
                // otherwise from the top level. The message comes from ErrorMessageUtil either
                // way.
                if (result.getError() != null) {
                    callback.fail(result.getError().getErrorCode(),
                            ErrorMessageUtil.getInstance().getErrorMessage(1, result));
                } else {
                    callback.fail(result.getErrorCode(),
                            ErrorMessageUtil.getInstance().getErrorMessage(1, result));
                }
            }
        });
    }

    /**
     * Downloads a SCORM package description from url as raw text, picks its main page with
     * ScormUtil, and resolves that page against the folder of url. Example: for a url ending in
     * pkg/imsmanifest.xml and a main page of index.html, the result ends in pkg/index.html. This
     * method has no fail path.
     */
    public void getScormXML(Activity activity, String url,
                            RequestCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        getWithoutVerify(activity, url, params, String.class, result -> {
            Log.e("getScormXML: ", result);
            String xml = ScormUtil.getScormMainPage(result);
            // Keeps everything up to and including the last slash, so the main page is read
            // relative to the manifest's folder.
            xml = url.substring(0, url.lastIndexOf("/") + 1) + xml;
            Log.e("getScormXML: ", xml);
            callback.success(xml);
        });
    }

    /**
     * Exercise and recommend lists both come back in CourseDetailModel. A missing list becomes an
     * empty list.
     */
    public void getExerciseKnowledge(Activity activity, int objectType, long objectId,
                                     RequestCallback<List<CourseDetailModel.Exercise>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_exercise_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        addCourseCommonParams(params);
        get(activity, url, params, CourseDetailModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getExerciseList() != null) {
                    callback.success(result.getData().getExerciseList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Same request shape and decoding as getExerciseKnowledge, but reads the recommend list.
     */
    public void getRecommendKnowledge(Activity activity, int objectType, long objectId,
                                      RequestCallback<List<CourseDetailModel.Recommend>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_recommend_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        addCourseCommonParams(params);
        get(activity, url, params, CourseDetailModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getRecommendList() != null) {
                    callback.success(result.getData().getRecommendList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Only one filter is sent, chosen in the order contributor, author, masterCusId, where -1
     * means not given. Example: contributorId 5 and authorId 7 send only contributor=5.
     */
    public void getCourseKldList(Activity activity, long contributorId, long authorId,
                                 long masterCusId,
                                 RequestCallback<List<CourseListResult.CourseKLD>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_course_kld_list";
        HashMap<String, String> params = new HashMap<>();
        if (contributorId != -1) {
            params.put("contributor", String.valueOf(contributorId));
        } else if (authorId != -1) {
            params.put("author", String.valueOf(authorId));
        } else if (masterCusId != -1) {
            params.put("masterCusId", String.valueOf(masterCusId));
        } else {
            // No filter given, nothing to request
            return;
        }
        addCourseCommonParams(params);
        get(activity, url, params, CourseListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData().getCourseKLDList());
                } else {
                    // A success reply without data gives success(null), not an empty list.
                    callback.success(null);
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Reports learning progress. The common parameters go in the query string and the serialized
     * LearningRecordReport is the JSON body. The caller's report object is changed: its
     * accessToken is set to the current token before serialization.
     */
    public void reportLearningRecord(Activity activity, LearningRecordReport learning,
                                     RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/report_learning_record";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);

        // Writes the same stored id that addCourseCommonParams already put.
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        // Overwrites the token that addCourseCommonParams added with an empty value, so the loop
        // below leaves it out of the query. The token travels in the body instead.
        params.put("accessToken", "");

        // Common params go into the query string, the report goes into the body
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        // Empty and null values are skipped, and each kept pair ends with &. Values are appended
        // as they are, and their order follows HashMap iteration.
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        String urlStr = sb.toString();
        // Drops the trailing &, or the ? if no pair was kept.
        url = urlStr.substring(0, urlStr.length() - 1);

        learning.setAccessToken(SPUtil.getInstance().getToken());

        postJsonString(activity, url, GsonUtil.getInstance().toJson(learning), CommonResult.class,
                result -> {

                if (result == null) {
                    callback.fail(-1, "");
                } else if (result.getResultCode() == 0) {
                    callback.success(result.getResultCode());
                } else {
                    callback.fail(result.getErrorCode(),
                            ErrorMessageUtil.getInstance().getErrorMessage(1, result));
                }
            });
    }

    /**
     * Sends a download-click report built from a learning record. No callback is taken, and the
     * outcome is ignored. Course, section and train ids are copied only when positive, so zero or
     * -1 leaves those report fields unset.
     */
    public void reportDownloadBtnClick(Activity activity, LearningRecordReport learning) {
        if (learning == null) {
            return;
        }
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/report_download_record";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        DownloadBtnClickReport report = new DownloadBtnClickReport();
        report.setResourceId(learning.getKldId());
        report.setMediaType(learning.getKldType());
        // Takes the token from the map built above. When the stored token is empty,
        // addCourseCommonParams added none, so this is null.
        report.setAccessToken(params.get("accessToken"));
        if (learning.getCourseKLDId() > 0) {
            report.setCourseId(learning.getCourseKLDId());
        }
        if (learning.getSectionId() > 0) {
            report.setSectionId(learning.getSectionId());
        }
        if (learning.getTrainInfoId() > 0) {
            report.setTrainId(learning.getTrainInfoId());
        }
        // Same query-string construction as reportLearningRecord. Here the token is not blanked,
        // so it also goes into the query when non-empty.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        String urlStr = sb.toString();
        url = urlStr.substring(0, urlStr.length() - 1);
        learning.setAccessToken(SPUtil.getInstance().getToken());
        postJsonString(activity, url, GsonUtil.getInstance().toJson(report), CommonResult.class,
            result -> {

            });
    }

    /**
     * page is zero-based and is turned into an item offset: page 2 with size 10 sends page=20 and
     * size=10.
     */
    public void getLearningRecordList(Activity activity, int page, int size,
                                      RequestCallback<List<LearningRecordResult.LearningRecord>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_learning_record_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page * size));
        params.put("size", String.valueOf(size));
        addCourseCommonParams(params);
        get(activity, url, params, LearningRecordResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getLearningRecordList() != null) {
                    callback.success(result.getData().getLearningRecordList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * messageType is sent under both the objectType and messageType keys. A success reply without
     * data is routed to fail with the reply's errorCode and errorDesc.
     */
    public void getMessageList(Activity activity, String messageType,
                               RequestCallback<MsgModel.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_message_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", messageType);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        params.put("messageType", messageType);
        addCourseCommonParams(params);
        get(activity, url, params, MsgModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0 && result.getData() != null) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * A success reply without data yields success(null). On a server error, the code and message
     * come from the nested error object, or are -1 and empty when it is missing.
     */
    public void getMessageStatusCount(Activity activity, String messageType, int messageStatus,
                                      RequestCallback<MessageStatusCount.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_message_status_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("messageType", messageType);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        params.put("messageStatus", String.valueOf(messageStatus));
        addCourseCommonParams(params);
        get(activity, url, params, MessageStatusCount.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(null);
                }
            } else {
                if (result.getError() != null) {
                    callback.fail(result.getError().getErrorCode(),
                            result.getError().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * action travels in the query string, 1 to like and 2 to undo. The object ids and common
     * parameters go in the JSON body through postJson.
     */
    public void postLike(Activity activity, int objectType, long objectId, boolean like,
                         RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/like_course_kld";
        String urlAction = url + "?action=" + (like ? 1 : 2);
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        addCourseCommonParams(params);
        postJson(activity, urlAction, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Same scheme as postLike, with action 1 to collect and 2 to remove. manageCollection uses the
     * same path but puts action in the body instead.
     */
    public void postCollect(Activity activity, int objectType, long objectId, boolean collect,
                            RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/collect_course_kld";
        String urlAction = url + "?action=" + (collect ? 1 : 2);
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        addCourseCommonParams(params);
        postJson(activity, urlAction, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Task-center registration counts. A success reply hands the data on even when it is null.
     */
    public void getApplyNum(Activity activity, RequestCallback<ApplyNumResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/statistics";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, ApplyNumResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Pages hold 20 items, and page is zero-based: startNum = page * 20, so page 3 asks from item
     * 60. STATUS_ALL leaves the filter out.
     */
    public void getApplyList(Activity activity, int status, int page,
                             RequestCallback<ApplyListResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/list";
        HashMap<String, String> params = new HashMap<>();
        if (status != ApplyConstant.STATUS_ALL) {
            params.put("status", String.valueOf(status));
        }
        params.put("startNum", String.valueOf(page * 20));
        params.put("offset", "20");
        params.put("flag", "0");
        addCourseCommonParams(params);
        get(activity, url, params, ApplyListResult.class, result -> {
            // Missing data is checked before resultCode, so an error reply without data reports -1
            // rather than the server's code.
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    public void getApplyDetail(Activity activity, long registerId,
                               RequestCallback<ApplyDetailResult.Apply> callback) {
        // Convenience overload that sends trainId 0.
        getApplyDetail(activity, registerId, 0x0, callback);
    }

    public void getApplyDetail(Activity activity, long registerId, long trainId,
                               RequestCallback<ApplyDetailResult.Apply> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("registerId", registerId + "");
        params.put("trainId", trainId + "");
        addCourseCommonParams(params);
        get(activity, url, params, ApplyDetailResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                // A success reply without data is treated as a failure here, with code -1.
                if (result.getData() == null) {
                    callback.fail(-1, "");
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Registers for a training. The audit nodes and process id are only sent when
     * acceptAuditProcessId is positive and nodes are given.
     */
    public void apply(Activity activity, long registerId, long trainId, String reason,
                      long acceptAuditProcessId, List<ApplyNodeModel> templateNodes,
                      RequestCallback<Integer> callback) {
        applyOrAbolish(activity, registerId, trainId, reason, true, acceptAuditProcessId,
                templateNodes, callback);
    }

    /**
     * Withdraws a registration; no audit data is sent.
     */
    public void abolish(Activity activity, long registerId, long trainId, String reason,
                        RequestCallback<Integer> callback) {
        applyOrAbolish(activity, registerId, trainId, reason, false, 0, null,
                callback);
    }

    /**
     * One endpoint serves both directions: doRegister is sent as 1 to register and -1 to withdraw,
     * and reason goes in registerName. The audit template nodes are serialized to a JSON array
     * string and sent as a single form parameter.
     */
    public void applyOrAbolish(Activity activity, long registerId, long trainId, String reason,
                               boolean doRegister, long acceptAuditProcessId,
                               List<ApplyNodeModel> templateNodes,
                               RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/doRegister";
        HashMap<String, String> params = new HashMap<>();
        params.put("registerId", registerId + "");
        params.put("trainId", trainId + "");
        params.put("registerName", reason);
        params.put("doRegister", doRegister ? "1" : "-1");
        if (doRegister && acceptAuditProcessId > 0 && templateNodes != null) {
            params.put("auditTemplateNodes", GsonUtil.getInstance().toJson(templateNodes));
            params.put("acceptAuditProcessId", acceptAuditProcessId + "");
        }
        addCourseCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(0);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Missing data is checked before resultCode, so an error reply without data reports -1 instead
     * of the server's code. getAuditProgress follows the same order.
     */
    public void getAuditTemplate(Activity activity, long templateId,
                                 RequestCallback<AuditResult.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/v1.3/app_api/get_audit_template_detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", templateId + "");
        addCourseCommonParams(params);
        get(activity, url, params, AuditResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Reads the progress of an audit process instance by id, with the same checks as
     * getAuditTemplate.
     */
    public void getAuditProgress(Activity activity, long auditProcessInstanceId,
                                 RequestCallback<AuditResult.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/v1.3/app_api/get_audit_template_status";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", auditProcessInstanceId + "");
        addCourseCommonParams(params);
        get(activity, url, params, AuditResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Pages through auditor candidates that match keyword. startIndex and offset are sent as start
     * and limit with no conversion.
     */
    public void searchEmployee(Activity activity, String keyword, int startIndex, int offset,
                               RequestCallback<List<AuditResult.Auditor>> callback) {
        String url = sExamBaseUrl + "/heduapi/v1.3/app_api/get_auditor_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("param", keyword);
        params.put("start", startIndex + "");
        params.put("limit", offset + "");
        addCourseCommonParams(params);
        get(activity, url, params, SearchEmployeeResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData().getEmployeeList());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Sends a reminder for a pending audit process instance. Success carries 0.
     */
    public void applyUrge(Activity activity, long processInstanceId,
                          RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/urge";
        HashMap<String, String> params = new HashMap<>();
        params.put("auditProcessInstanceId", processInstanceId + "");
        addCourseCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(0);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Missing data fails with -1. A success reply with a missing list yields an empty list.
     */
    public void getApplyArrangements(Activity activity, long trainId,
                                     RequestCallback<List<ApplyTrainingArrangementsResult.Course>> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/register/detail/course";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", trainId + "");
        addCourseCommonParams(params);
        get(activity, url, params, ApplyTrainingArrangementsResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData().getList() == null) {
                    callback.success(new ArrayList<>());
                } else {
                    callback.success(result.getData().getList());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Same path as getTaskTraningNum, but decoded into TrainingNumResult and without the explicit
     * customerId and token puts.
     */
    public void getTrainingNum(Activity activity, RequestCallback<TrainingNumResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/trainNum";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, TrainingNumResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Pages hold 20 items, with startNum = page * 20. status is always sent, and there is no
     * all-status shortcut here.
     */
    public void getTrainingList(Activity activity, int status, int page,
                                RequestCallback<List<TrainingListResult.Item>> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/trainList";
        HashMap<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        params.put("startNum", String.valueOf(page * 20));
        params.put("offset", "20");
        addCourseCommonParams(params);
        get(activity, url, params, TrainingListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getList() != null) {
                    callback.success(result.getData().getList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Online training detail for the stored customer. The decoded data is passed on even when it
     * is null.
     */
    public void getTrainingDetail(Activity activity, long trainId,
                                  RequestCallback<TrainingDetailResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/online/detailInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", String.valueOf(trainId));
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        addCourseCommonParams(params);
        get(activity, url, params, TrainingDetailResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * A success reply without data yields an empty list.
     */
    public void getTrainingCertificates(Activity activity, long trainId,
                                        RequestCallback<List<TrainingCertificateResult.Certificate>> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/award/certificates";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", String.valueOf(trainId));
        addCourseCommonParams(params);
        get(activity, url, params, TrainingCertificateResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Reads the trainee's position in a training. The decoded value is handed to the Integer
     * callback as it is.
     */
    public void getTrainingPosition(Activity activity, long trainId,
                                    RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/online/traineePosition";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", String.valueOf(trainId));
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        addCourseCommonParams(params);
        get(activity, url, params, TrainingPositionResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Loads training stages and, before returning them, expands only the first stage and sets each
     * stage action's enabled flag. Stage order is read from the first stage alone and applies to
     * the whole list.
     */
    public void getTrainingDetailList(Activity activity, long trainId,
                                      RequestCallback<List<TrainingDetailListResult.Data>> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/online/detailList";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("trainId", String.valueOf(trainId));
        addCourseCommonParams(params);
        get(activity, url, params, TrainingDetailListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                List<TrainingDetailListResult.Data> dataList = result.getData();
                if (dataList != null) {
                    boolean isStageOrder = false;
                    if (dataList.size() > 0) {
                        isStageOrder = dataList.get(0).isStageOrderLearn();
                    }
                    int stageIndex = 0;
                    boolean isFirst = true;
                    for (TrainingDetailListResult.Data data : dataList) {
                        // Only index 0 starts expanded; stageIndex counts every stage, including
                        // those skipped by continue below.
                        data.setExpanded(stageIndex == 0);
                        stageIndex++;
                        // Stages with neither kind of ordering keep their decoded flags.
                        if (isStageOrder || data.isOrderLearn()) {
                            if (data.getStageActionList() != null) {
                                List<TrainingDetailListResult.StageAction> stageAction = data.getStageActionList();
                                if (isStageOrder) {
                                    // A stage counts as finished only when completedTaskNum equals
                                    // its action count. Then all its actions are enabled and the
                                    // next unfinished stage becomes the one to open. Example: 4 of
                                    // 4 done enables all 4 actions.
                                    if (data.getCompletedTaskNum() == stageAction.size()) {
                                        for (TrainingDetailListResult.StageAction action : stageAction) {
                                            action.setEnabled(true);
                                        }
                                        isFirst = true;
                                        continue;
                                    }

                                    // First unfinished stage: an ordered stage opens its finished
                                    // actions plus the next one, and an unordered stage opens
                                    // everything.
                                    if (isFirst) {
                                        isFirst = false;
                                        if (data.isOrderLearn()) {
                                            for (int i = 0; i < stageAction.size(); i++) {
                                                // Example: completedTaskNum 2 with 5 actions enables
                                                // indexes 0 to 2 and disables 3 and 4.
                                                stageAction.get(i).setEnabled(i <= data.getCompletedTaskNum());
                                            }
                                        } else {
                                            for (TrainingDetailListResult.StageAction action : stageAction) {
                                                action.setEnabled(true);
                                            }
                                        }
                                    } else {
                                        // A stage reached after an unfinished one, with no
                                        // finished stage since, is locked in full.
                                        for (TrainingDetailListResult.StageAction action : stageAction) {
                                            action.setEnabled(false);
                                        }
                                    }

                                } else {
                                    // Without stage order, an ordered stage is gated only by its
                                    // own progress.
                                    if (data.isOrderLearn()) {
                                        for (int i = 0; i < stageAction.size(); i++) {
                                            stageAction.get(i).setEnabled(i <= data.getCompletedTaskNum());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    callback.success(dataList);
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Asks the server to resynchronize progress for a training, and returns the whole result
     * model.
     */
    public void syncProgress(Activity activity, long trainId,
                             RequestCallback<SyncProgressResult> callback) {

        String url = sExamBaseUrl + "/1.0/app/train/online/syncProgress";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", String.valueOf(trainId));
        addCourseCommonParams(params);
        post(activity, url, params, SyncProgressResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    public void getQuestionCount(Activity activity,
                                 RequestCallback<QuestionCountResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/question/statistics";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, QuestionCountResult.class, result -> {
            // Missing data fails with -1 before resultCode is looked at.
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * A type of 0 or less leaves the state filter out. page is sent unchanged as pageNum, with 20
     * per page, unlike the offset-based lists.
     */
    public void getQuestionList(Activity activity, int type, int page,
                                RequestCallback<QuestionListResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/question/list";
        HashMap<String, String> params = new HashMap<>();
        if (type > 0) {
            params.put("state", type + "");
        }
        params.put("pageNum", page + "");
        params.put("offset", "20");
        params.put("flag", "0");
        addCourseCommonParams(params);
        get(activity, url, params, QuestionListResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Joins the ids with commas, so ["a", "b", "c"] becomes "a,b,c". With a null or empty list,
     * the messageIds parameter is left out.
     */
    public void setMessageStatus(Activity activity, List<String> messageIds, String messageStatus,
                                 String action, RequestCallback<CommonResult> callback) {
        String url = sCommentBaseUrl + "/heduapi/app_api/v1.0/course_kld/manage_message";
        HashMap<String, String> params = new HashMap<>();
        if (messageIds != null && messageIds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageIds.size(); i++) {
                sb.append(messageIds.get(i));
                if (i != messageIds.size() - 1) {
                    sb.append(",");
                }
            }
            params.put("messageIds", sb.toString());
        }

        params.put("messageStatus", messageStatus);
        params.put("action", action);
        addCourseCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    // Comment
    public void getComments(Activity activity, long objectId, int typeCode, int start, int row,
                            RequestCallback<CommentResult> callback) {
        // start is a page index turned into an offset: start 2 with row 10 sends start=20 and
        // rows=10. The keys here are lower-case, and addCommentCommonParams supplies the comment
        // service's own parameter set.
        String url = sCommentBaseUrl + "/comment/api/getobjectcomments";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectid", objectId + "");
        params.put("start", start * row + "");
        params.put("rows", row + "");
        params.put("typeCode", typeCode + "");
        addCommentCommonParams(params);
        get(activity, url, params, CommentResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(2, result));
            }
        });
    }

    /**
     * Same page-to-offset conversion as getComments, with the page size sent as limit. A missing
     * list becomes an empty list.
     */
    public void getUserComments(Activity activity, int start, int row,
                                RequestCallback<List<CommentsMineResult.ObjectComment>> callback) {
        String url = sCommentBaseUrl + "/heduapi/app_api/v1.0/comment/get_comments_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("start", start * row + "");
        params.put("limit", row + "");
        addCommentCommonParams(params);
        get(activity, url, params, CommentsMineResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null && result.getData().getCommentsList() != null) {
                    callback.success(result.getData().getCommentsList());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(2, result));
            }
        });
    }

    /**
     * Reads the replies to one comment from the reply's commentlists field. A missing list becomes
     * an empty list.
     */
    public void getCommentReply(Activity activity, long commentId,
                                RequestCallback<List<CommentResult.Comment>> callback) {
        String url = sCommentBaseUrl + "/comment/api/getcommentreplys";
        HashMap<String, String> params = new HashMap<>();
        params.put("commentid", commentId + "");
        addCommentCommonParams(params);
        get(activity, url, params, CommentResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getCommentlists() != null) {
                    callback.success(result.getCommentlists());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(2, result));
            }
        });
    }

    /**
     * Posts a comment with a user score; coverflag is always sent as 0.
     */
    public void postComment(Activity activity, long objectId, int typeCode, int userScore,
                            String comment, RequestCallback<Integer> callback) {
        String url = sCommentBaseUrl + "/comment/api/usercomment";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectid", objectId + "");
        params.put("typeCode", typeCode + "");
        params.put("userscore", userScore + "");
        params.put("comment", comment);
        params.put("coverflag", "0");
        addCommentCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(2, result));
            }
        });
    }

    public void likeComment(Activity activity, long commentId, int typeCode,
                            RequestCallback<Integer> callback) {
        // likeComment, replyComment, deleteComment and deleteReply all go through handleComment
        // and differ only in optype, 1 to 4 in that order.
        handleComment(activity, commentId, typeCode, 1, null, callback);
    }

    public void replyComment(Activity activity, long commentId, int typeCode, String comment,
                             RequestCallback<Integer> callback) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        handleComment(activity, commentId, typeCode, 2, comment, callback);
    }

    public void deleteComment(Activity activity, long commentId, int typeCode,
                              RequestCallback<Integer> callback) {
        handleComment(activity, commentId, typeCode, 3, null, callback);
    }

    public void deleteReply(Activity activity, long replyId, int typeCode,
                            RequestCallback<Integer> callback) {
        handleComment(activity, replyId, typeCode, 4, null, callback);
    }

    /**
     * Shared commentop request. The comment text is sent only for optype 2, the reply case.
     */
    private void handleComment(Activity activity, long commentId, int typeCode, int type,
                               String comment, RequestCallback<Integer> callback) {
        String url = sCommentBaseUrl + "/comment/api/commentop";
        HashMap<String, String> params = new HashMap<>();
        params.put("commentid", commentId + "");
        params.put("typeCode", typeCode + "");
        params.put("optype", type + "");
        if (type == 2) {
            params.put("comment", comment);
        }
        addCommentCommonParams(params);
        post(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(2, result));
            }
        });
    }

    /**
     * success(null) when the reply has no data.
     */
    public void getCollectionList(Activity activity,
                                  RequestCallback<CollectionListResult.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_collection_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, CollectionListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(null);
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Collects or removes an object, with action in the JSON body, on the same path as
     * postCollect.
     */
    public void manageCollection(Activity activity, String objectType, String objectId,
                                 String action, RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/collect_course_kld";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", objectType);
        params.put("objectId", objectId);
        params.put("action", action);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        postJson(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * collectionIds is sent both in the query string and in the JSON body.
     */
    public void deleteCollections(Activity activity, String collectionIds,
                                  RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/delete_collections";
        HashMap<String, String> params = new HashMap<>();
        params.put("collectionIds", collectionIds);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        postJson(activity, url + "?collectionIds=" + collectionIds, params, CommonResult.class,
                result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * title is always "note"; majorFlag and content are passed through as strings.
     */
    public void createLearningNotes(Activity activity, String objectType, String objectId,
                                    String majorFlag, String content,
                                    RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/create_learning_notes";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", objectType);
        params.put("objectId", objectId);
        params.put("majorFlag", majorFlag);
        params.put("content", content);
        params.put("title", "note");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        postJson(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * success(null) when the reply has no data.
     */
    public void getLearningNotesOverviewList(Activity activity,
                                             RequestCallback<NoteOverviewResult.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_learning_notes_overview";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, NoteOverviewResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(null);
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    public void getLearningNoteList(Activity activity, String objectType, String objectId,
                                    RequestCallback<LearningNoteResult.Data> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_learning_notes_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("objectType", objectType);
        params.put("objectId", objectId);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, LearningNoteResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(null);
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * noteIds, majorFlag and action go both in the query string and in the JSON body. noteIds is
     * appended to the URL as given.
     */
    public void manageLearningNotes(Activity activity, String noteIds, int majorFlag, int action,
                                    RequestCallback<Integer> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/manage_learning_notes";
        HashMap<String, String> params = new HashMap<>();
        params.put("noteIds", noteIds);
        params.put("majorFlag", majorFlag + "");
        params.put("action", action + "");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        String createNoteUrl = url + "?noteIds=" + noteIds;
        String createUrl = createNoteUrl + "&majorFlag=" + majorFlag;
        postJson(activity, createUrl + "&action=" + action, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    // Instructor info
    public void getInstructorInfo(Activity activity, String id,
                                  RequestCallback<InstructorInfoResult.Data> callback) {
        // A success reply without data yields an empty Data object rather than null.
        String url = sExamBaseUrl + "/1.0/app/train/lecturer/detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("lecturerId", id);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, InstructorInfoResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(new InstructorInfoResult.Data());
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * pageNum is zero-based here and is sent one-based; pageSize is sent as offset.
     */
    public void getTeacherOfflineClassList(Activity activity, String id, int pageNum, int pageSize,
                                           RequestCallback<TeacherOfflineClassListResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/lecturer/offlineclass/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("lecturerId", id + "");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        // The addition happens before the string concatenation, so pageNum 0 gives 0 + 1 + "",
        // which is "1", not "01".
        params.put("pageNum", pageNum + 1 + "");
        params.put("offset", pageSize + "");
        addCourseCommonParams(params);
        get(activity, url, params, TeacherOfflineClassListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(new TeacherOfflineClassListResult.Data());
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Same paging as getTeacherOfflineClassList, and sort=desc asks for the newest classes first.
     */
    public void getTeacherOfflineCalendarList(Activity activity, String id, int pageNum,
                                              int pageSize,
                                              RequestCallback<TeacherOfflineCalendarListResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/lecturer/classes/calendar";
        HashMap<String, String> params = new HashMap<>();
        params.put("lecturerId", id + "");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("pageNum", pageNum + 1 + "");
        params.put("offset", pageSize + "");
        params.put("sort", "desc");
        addCourseCommonParams(params);
        get(activity, url, params, TeacherOfflineCalendarListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(new TeacherOfflineCalendarListResult.Data());
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * type is sent as countTime and condition as countType. Errors are read from the nested error
     * bean, or are -1 when it is missing.
     */
    public void getRankList(Activity activity, int type, int condition,
                            RequestCallback<List<RankListResultModel.PersonInfo>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/leaderboard/get";
        HashMap<String, String> params = new HashMap<>();
        params.put("countTime", type + "");
        params.put("countType", condition + "");
        addCourseCommonParams(params);
        get(activity, url, params, RankListResultModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(result.getData());
                }
            } else if (result.getErrorBean() != null) {
                callback.fail(result.getErrorBean().getErrorCode(),
                        result.getErrorBean().getErrorMsg());
            } else {
                callback.fail(-1, "");
            }
        });
    }

    /**
     * imgSize is sent as listFlag. Missing data becomes an empty Data object, and failures carry
     * the reply's msg.
     */
    public void getTaskCenterList(Activity activity, int imgSize,
                                  RequestCallback<TaskCenterResult.Data> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("listFlag", imgSize + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, TaskCenterResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(new TaskCenterResult.Data());
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getMsg());
            }
        });
    }

    /**
     * Same path as getTrainingNum, but decoded into TaskTrainNumResult, and null data becomes an
     * empty DataBean.
     */
    public void getTaskTraningNum(Activity activity,
                                  RequestCallback<TaskTrainNumResult.DataBean> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/taskCenter/trainNum";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, TaskTrainNumResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(new TaskTrainNumResult.DataBean());
                } else {
                    callback.success(result.getData());
                }
            } else {
                callback.fail(result.getErrorCode(), result.getMsg());
            }
        });
    }

    /**
     * Returns the whole model on success, or null when it has no data. Errors are read from the
     * nested error object.
     */
    public void getHomePage(Activity activity, RequestCallback<HomeTypesDataModel> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_home_page";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, HomeTypesDataModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(result);
                }
            } else {
                if (result.getError() != null) {
                    callback.fail(result.getError().getErrorCode(), result.getError().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * Besides returning the data, caches name, head picture and department in SPUtil. login and
     * thirdLogin call it only to fill that cache. Every failure is reported as -1 with an empty
     * message.
     */
    public void getMyData(Activity activity, RequestCallback<MyResult.DataBean> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/my/get_home_page";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, MyResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    if (result.getData().getBaseInfo() != null) {
                        SPUtil.getInstance().setCustomerName(result.getData().getBaseInfo().getName());
                        SPUtil.getInstance().setCustomerPic(result.getData().getBaseInfo().getHeadPic());
                        SPUtil.getInstance().setDepartment(result.getData().getBaseInfo().getDepartment());
                    }
                    callback.success(result.getData());
                } else {
                    callback.success(new MyResult.DataBean());
                }
            } else {
                callback.fail(-1, "");
            }
        });
    }

    /**
     * Bottom navigation, with the same null and error handling as getHomePage.
     */
    public void getHomeNav(Activity activity, RequestCallback<NavListBean> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_bottom_nav";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, NavListBean.class, navListBean -> {
            if (navListBean == null) {
                callback.fail(-1, "");
            } else if (navListBean.getResultCode() == 0) {
                if (navListBean.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(navListBean);
                }
            } else {
                if (navListBean.getError() != null) {
                    callback.fail(navListBean.getError().getErrorCode(),
                            navListBean.getError().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * page and size are sent as given, with no offset conversion.
     */
    public void getHomeListByCategory(Activity activity, String categoryId, int pageNum,
                                      int pageSize, RequestCallback<CourseListModel> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/get_list_bycategory";
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("page", String.valueOf(pageNum));
        params.put("size", String.valueOf(pageSize));

        addCourseCommonParams(params);
        get(activity, url, params, CourseListModel.class, courseListModel -> {
            if (courseListModel == null) {
                callback.fail(-1, "");
            } else if (courseListModel.getResultCode() == 0) {
                if (courseListModel.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(courseListModel);
                }
            } else {
                if (courseListModel.getError() != null) {
                    callback.fail(courseListModel.getError().getErrorCode(),
                            courseListModel.getError().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * Children of the catalog node dirId. Errors are read from the nested error bean.
     */
    public void getCatalogueList(Activity activity, String dirId,
                                 RequestCallback<List<CatalogModel.Children>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/common/catalog/get";
        HashMap<String, String> params = new HashMap<>();
        params.put("dirId", dirId);

        addCourseCommonParams(params);
        get(activity, url, params, CatalogModel.class, catalogModel -> {
            if (catalogModel == null) {
                callback.fail(-1, "");
            } else if (catalogModel.getResultCode() == 0) {
                if (catalogModel.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(catalogModel.getData());
                }
            } else {
                if (catalogModel.getErrorBean() != null) {
                    callback.fail(catalogModel.getErrorBean().getErrorCode(),
                            catalogModel.getErrorBean().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * dirId is filled from id, and only when id is non-empty. resourceType and orderBy are always
     * put, even when null.
     */
    public void getResourceList(Activity activity, int pageNum, int pageSize, String dirId,
                                String resourceType, long subjectId, long gradeId, String id,
                                String orderBy, RequestCallback<List<CourseDetailModel.CourseInfo>> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/homepage/resource/get";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("resourceType", resourceType);
        if (!TextUtils.isEmpty(id)) {
            params.put("dirId", id);
        }
        params.put("orderBy", orderBy);
        addCourseCommonParams(params);
        get(activity, url, params, ResourceListModel.class, resourceListModel -> {
            if (resourceListModel == null) {
                callback.fail(-1, "");
            } else if (resourceListModel.getResultCode() == 0) {
                if (resourceListModel.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(resourceListModel.getData().getContent());
                }
            } else {
                if (resourceListModel.getErrorBean() != null) {
                    callback.fail(resourceListModel.getErrorBean().getErrorCode(),
                            resourceListModel.getErrorBean().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * The paging values arrive as strings and are sent unchanged.
     */
    public void getSearchResult(Activity activity, String type, String pageNum, String pageSize,
                                String keyWords, RequestCallback<SearchResultModel> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/search/query";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("keyWords", keyWords);
        addCourseCommonParams(params);
        get(activity, url, params, SearchResultModel.class, resultModel -> {
            if (resultModel == null) {
                callback.fail(-1, "");
            } else if (resultModel.getResultCode() == 0) {
                callback.success(resultModel);
            } else {
                callback.fail(resultModel.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, resultModel));
            }
        });
    }

    /**
     * Homework list for a work item within a training, on the comment service root.
     */
    public void getJobList(Activity activity, long workId, long trainId,
                           RequestCallback<HomeworkListResult.Data> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/work/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("workId", workId + "");
        params.put("trainId", trainId + "");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, HomeworkListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(null);
                }
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * The workId argument is sent under the trainId key.
     */
    public void getJobDetail(Activity activity, long jobId, String workId,
                             RequestCallback<HomeworkDetailResult.Data> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/work/job/result/detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("jobId", jobId + "");
        params.put("trainId", workId);
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());
        addCourseCommonParams(params);
        get(activity, url, params, HomeworkDetailResult.class, result -> {
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Saves a homework answer. jobId, the jobRetId value under the key workId, and the URI-encoded
     * text go in the query string. The body is the attachment model as JSON when it holds at least
     * one attachment, and otherwise a JSON object holding only the access token.
     */
    public void postJobSave(Activity activity, long jobId, long jobRetId, String content,
                            AttachModel attachModel, RequestCallback<Integer> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/work/job/save";
        String jobUrl = url + "?jobId=" + jobId;
        String workUrl = jobUrl + "&workId=" + jobRetId;
        String urlStr = workUrl + "&jobText=" + Uri.encode(content);
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", SPUtil.getInstance().getToken());
        postJsonString(activity, urlStr, attachModel != null
                        && attachModel.getAttachmentsList() != null
                        && attachModel.getAttachmentsList().size() != 0 ?
                        GsonUtil.getInstance().toJson(attachModel)
                        : GsonUtil.getInstance().toJson(params),
                CommonResult.class, result -> {
                    if (result == null) {
                        callback.fail(-1, "");
                    } else if (result.getResultCode() == 0) {
                        callback.success(result.getResultCode());
                    } else {
                        callback.fail(result.getErrorCode(), result.getErrorDesc());
                    }
                });
    }

    /**
     * Sends the stored customer id as both custId and customerId, with -1 for the role, org and
     * department codes. Every failure is reported as -1.
     */
    public void getEmployeeDetail(Activity activity, RequestCallback<EmployeeDetail.Employee> callback) {
        String url = sCommentBaseUrl + "/heduopapi/employee/getDetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("custId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        params.put("roleCodes", "-1");
        params.put("autonomousOrgCode", "-1");
        params.put("userDeptNumber", "-1");

        addCourseCommonParams(params);
        get(activity, url, params, EmployeeDetail.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0 && result.getData() != null) {
                callback.success(result.getData());
            } else {
                callback.fail(-1, "");
            }
        });
    }

    /**
     * type is always 3; the role, org and department codes come from the caller.
     */
    public void getCommonMenus(Activity activity, String roleCode,
                               String autonomousOrgCode, String userDeptNumber,
                               RequestCallback<List<CommonMenus.Menus>> callback) {
        String url = sCommentBaseUrl + "/heduopapi/common/getMenus";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));
        params.put("roleCodes", roleCode);
        params.put("autonomousOrgCode", autonomousOrgCode);
        params.put("userDeptNumber", userDeptNumber);

        addCourseCommonParams(params);
        get(activity, url, params, CommonMenus.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(-1, "");
            }
        });
    }

    /**
     * Decoded route data for the map; the whole model is returned on success.
     */
    public void getMapLinesResult(Activity activity, long certId,
                               RequestCallback<MapLineModel> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/map/post/way";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", certId + "");

        addCourseCommonParams(params);
        get(activity, url, params, MapLineModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(), result.getMsg());
            }
        });
    }

    /**
     * Query mapping: jobId as jobId, trainId under workId and userId under jobRetId. The body
     * holds the common parameters.
     */
    public void postJonRecall(Activity activity, long jobId, long trainId, long userId, RequestCallback<Integer> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/work/job/recall";
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        params.put("accessToken", SPUtil.getInstance().getToken());

        addCourseCommonParams(params);

        String jobUrl = url + "?jobId=" + jobId;
        String workUrl = jobUrl + "&workId=" + trainId;
        String urlStr = workUrl + "&jobRetId=" + userId;
        postJson(activity, urlStr, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * A success reply without data is routed to fail with the reply's code and msg.
     */
    public void getPosMore(Activity activity, long nodeId, long customerLongId, RequestCallback<List<PosMoreModel.DataBean>> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/map/post/more";
        HashMap<String, String> params = new HashMap<>();
        params.put("nodeId", nodeId + "");
        params.put("customerId", customerLongId + "");

        addCourseCommonParams(params);
        get(activity, url, params, PosMoreModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0 && result.getData() != null) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getMsg());
            }
        });
    }

    /**
     * Duty requirements of a training post, with the whole model returned on success.
     */
    public void getJobRequireData(Activity activity, long id, RequestCallback<JobRequireDataModel> callback) {
        String url = sExamBaseUrl + "/1.0/app/train/map/post/duty";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainPostId", id + "");
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));

        addCourseCommonParams(params);
        get(activity, url, params, JobRequireDataModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Same path as getTrainingCertificates, but on the comment root and with the comment-style
     * common parameters.
     */
    public void getCertificatesData(Activity activity, long trainId, RequestCallback<CertificatesDataModel> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/award/certificates";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", trainId + "");
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));

        addCommentCommonParams(params);
        get(activity, url, params, CertificatesDataModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result);
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    public void getOfflineTrainDetailData(Activity activity, long trainId, RequestCallback<OfflineTrainDetailDataModel.Data> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/offline/detailInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", trainId + "");
        params.put("customerId", String.valueOf(SPUtil.getInstance().getCustomerId()));

        addCommentCommonParams(params);
        get(activity, url, params, OfflineTrainDetailDataModel.class, result -> {
            // Missing data fails with -1 before resultCode is looked at.
            if (result == null || result.getData() == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(0, result));
            }
        });
    }

    /**
     * Offline training schedule; missing data becomes an empty list.
     */
    public void getTrainSchedule(Activity activity, long trainId, RequestCallback<List<ScheduleResult.Task>> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/offline/arrangements";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", trainId + "");

        addCommentCommonParams(params);
        get(activity, url, params, ScheduleResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Same handling as getTrainSchedule for mixed trainings, with items grouped by stage.
     */
    public void getMixTrainSchedule(Activity activity, long trainId, RequestCallback<List<ScheduleMixResult.Stage>> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/mix/arrangements";
        HashMap<String, String> params = new HashMap<>();
        params.put("trainId", trainId + "");

        addCommentCommonParams(params);
        get(activity, url, params, ScheduleMixResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.success(new ArrayList<>());
                }
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * Check-in or check-out: taskType is 9 when isStart is true and 10 otherwise, and signInTime
     * is the current time in whole seconds. message is sent only when it is non-empty.
     */
    public void callOnDuty(Activity activity, long attendanceTaskId, boolean isStart, String message,
                           RequestCallback<Integer> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/attendance/save";
        HashMap<String, String> params = new HashMap<>();
        params.put("attendanceTaskId", attendanceTaskId + "");
        params.put("taskType", isStart ? "9" : "10");
        params.put("signInTime", UtilTools.getTimeInMillis() / 1000L + "");
        if (!TextUtils.isEmpty(message)) {
            params.put("message", message);
        }

        addCommentCommonParams(params);
        postJson(activity, url, params, CommonResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getResultCode());
            } else {
                callback.fail(result.getErrorCode(),
                        ErrorMessageUtil.getInstance().getErrorMessage(1, result));
            }
        });
    }

    /**
     * pageIndex is sent unchanged as startNum, with no page-to-offset conversion. Missing data
     * fails with a fixed message text.
     */
    public void getCertList(Activity activity, int pageIndex, int pageSize,
                            RequestCallback<CertListModel.DataBean> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/employee/cert/app/list";
        HashMap<String, String> params = new HashMap<>();
        params.put("startNum", pageIndex + "");
        params.put("offset", pageSize + "");

        addCourseCommonParams(params);

        get(activity, url, params, CertListModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.fail(-1, "res.getData() == null");
                }
            } else {
                if (result.getErrorBean() != null) {
                    callback.fail(result.getErrorBean().getErrorCode(),
                            result.getErrorBean().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * Same decoding and error handling as getCertList.
     */
    public void getCertDetail(Activity activity, String certId,
                              RequestCallback<CertDetailModel.DataBean> callback) {
        String url = sCommentBaseUrl + "/1.0/app/train/employee/cert/detail";
        HashMap<String, String> params = new HashMap<>();
        params.put("employeeCertId", certId);

        addCourseCommonParams(params);
        get(activity, url, params, CertDetailModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() != null) {
                    callback.success(result.getData());
                } else {
                    callback.fail(-1, "res.getData() == null");
                }
            } else {
                if (result.getErrorBean() != null) {
                    callback.fail(result.getErrorBean().getErrorCode(),
                            result.getErrorBean().getErrorMsg());
                } else {
                    callback.fail(-1, "");
                }
            }
        });
    }

    /**
     * The whole parameter map, common parameters included, is serialized as the JSON body. Every
     * failure is reported as -1.
     */
    public void updatePersonInfo(Activity activity, String headPicUrl,
                                 RequestCallback<UpdatePersonInfoModel.DataBean> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/my/manage_employee_info";
        HashMap<String, String> params = new HashMap<>();
        params.put("headPicUrl", headPicUrl);

        addCourseCommonParams(params);
        postJsonString(activity, url, GsonUtil.getInstance().toJson(params),
                UpdatePersonInfoModel.class, result -> {
                    if (result == null) {
                        callback.fail(-1, "");
                    } else if (result.getResultCode() == 0) {
                        if (result.getData() == null) {
                            callback.success(new UpdatePersonInfoModel.DataBean());
                        } else {
                            callback.success(result.getData());
                        }
                    } else {
                        callback.fail(-1, "");
                    }
                });
    }

    /**
     * trainId -1 switches to the lecturer class endpoint on the comment root and sends scheduleId
     * as resId. Otherwise the training endpoint on the exam root gets trainId, with scheduleId as
     * taskId.
     */
    public void getOffClassDetail(Activity activity, long trainId, long scheduleId,
                                  RequestCallback<OffClassDetailModel.Data> callback) {
        String url;
        HashMap<String, String> params = new HashMap<>();
        if (trainId == -1) {
            url = sCommentBaseUrl + "/1.0/app/train/lecturer/classes/detail";
            params.put("resId", scheduleId + "");
        } else {
            url = sExamBaseUrl + "/1.0/app/train/offclass/detail";
            params.put("trainId", trainId + "");
            params.put("taskId", scheduleId + "");
        }

        addCourseCommonParams(params);
        get(activity, url, params, OffClassDetailModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getMsg());
            }
        });
    }


    /**
     * start is sent unchanged with a page size of 20, and STATUS_ALL leaves the status filter out.
     */
    public void getLiveList(Activity activity, int status, int start,
                            RequestCallback<LiveListResult.Data> callback) {
        HashMap<String, String> params = new HashMap<>();
        String url = sExamBaseUrl + "/hedulessonapi/app_api/v1.5/livelesson/get_live_lesson_list";

        if (status != LiveConstant.STATUS_ALL) {
            params.put("status", status + "");
        }
        params.put("start", start + "");
        params.put("limit", "20");

        addCourseCommonParams(params);
        get(activity, url, params, LiveListResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(result.getData());
                }
            } else {
                if (result.getError() == null) {
                    callback.fail(-1, "");
                } else {
                    callback.fail(result.getError().getErrorCode(), result.getError().getErrorMsg());
                }
            }
        });
    }

    /**
     * Folds the per-status list into one LiveCount: status 1 sets the ready count, 2 the ongoing
     * count and 3 the finished count, and other values are ignored. Statuses missing from the
     * reply keep LiveCount's initial values, and a later duplicate status overwrites an earlier
     * one.
     */
    public void getLiveCount(Activity activity, RequestCallback<LiveCount> callback) {
        HashMap<String, String> params = new HashMap<>();
        String url = sExamBaseUrl + "/hedulessonapi/app_api/v1.5/livelesson/get_live_lesson_count";

        addCourseCommonParams(params);
        get(activity, url, params, LiveCountResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                LiveCount count = new LiveCount();
                if (result.getData() != null) {
                    for (LiveCountResult.Data data : result.getData()) {
                        switch (data.getStatus()) {
                            case 1:
                                count.setReadyCount(data.getCount());
                                break;
                            case 2:
                                count.setOngoingCount(data.getCount());
                                break;
                            case 3:
                                count.setFinishedCount(data.getCount());
                                break;
                            default:
                                break;
                        }
                    }
                }
                callback.success(count);
            } else {
                if (result.getError() == null) {
                    callback.fail(-1, "");
                } else {
                    callback.fail(result.getError().getErrorCode(), result.getError().getErrorMsg());
                }
            }
        });
    }

    /**
     * Returns the liveRoom inside data, or null when data is missing.
     */
    public void getLiveRoomNum(Activity activity, long roomId,
                               RequestCallback<LiveRoomResult.LiveRoom> callback) {
        HashMap<String, String> params = new HashMap<>();
        String url = sExamBaseUrl + "/hedulessonapi/app_api/v1.5/livelesson/get_live_room_detail";
        params.put("liveLessonId", roomId + "");

        addCourseCommonParams(params);
        get(activity, url, params, LiveRoomResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(result.getData().getLiveRoom());
                }
            } else {
                if (result.getError() == null) {
                    callback.fail(-1, "");
                } else {
                    callback.fail(result.getError().getErrorCode(), result.getError().getErrorMsg());
                }
            }
        });
    }

    /**
     * stationId is sent as postId and positionId as wayId, with mapId always -1. The whole map is
     * the JSON body, and every failure is reported as -1.
     */
    public void applyGrade(Activity activity, long taskId, long stationId, long positionId,
                           RequestCallback<ApplyGradeModel.DataBean> callback) {
        String url = sExamBaseUrl + "/trainApi/app/1.6/train/practical_operation/apply";
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId + "");
        params.put("postId", stationId + "");
        params.put("wayId", positionId + "");
        params.put("mapId", "-1");

        addCourseCommonParams(params);
        postJsonString(activity, url, GsonUtil.getInstance().toJson(params),
                ApplyGradeModel.class, result -> {
                    if (result == null) {
                        callback.fail(-1, "");
                    } else if (result.getResultCode() == 0) {
                        if (result.getData() == null) {
                            callback.success(new ApplyGradeModel.DataBean());
                        } else {
                            callback.success(result.getData());
                        }
                    } else {
                        callback.fail(-1, "");
                    }
                });
    }

    /**
     * success(null) when data is missing; errors are read from the nested error object.
     */
    public void getAuditTaskCount(Activity activity, RequestCallback<AuditCountResult.Data> callback) {
        HashMap<String, String> params = new HashMap<>();
        String url = sExamBaseUrl + "/heduapi/v1.7/app_api/get_audit_task_count";

        addCourseCommonParams(params);
        get(activity, url, params, AuditCountResult.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                if (result.getData() == null) {
                    callback.success(null);
                } else {
                    callback.success(result.getData());
                }
            } else {
                if (result.getError() == null) {
                    callback.fail(-1, "");
                } else {
                    callback.fail(result.getError().getErrorCode(), result.getError().getErrorMsg());
                }
            }
        });
    }

    /**
     * Passes the data on even when it is null.
     */
    public void getLearningRecordDetail(Activity activity,
                                        RequestCallback<HomeLearningRecordModel.DataBean> callback) {
        String url = sExamBaseUrl + "/heduapi/app_api/v1.0/course_kld/learning_record_detail";
        HashMap<String, String> params = new HashMap<>();
        addCourseCommonParams(params);
        get(activity, url, params, HomeLearningRecordModel.class, result -> {
            if (result == null) {
                callback.fail(-1, "");
            } else if (result.getResultCode() == 0) {
                callback.success(result.getData());
            } else {
                callback.fail(result.getErrorCode(), result.getErrorDesc());
            }
        });
    }

    /**
     * Add public params
     */
    private void addCourseCommonParams(HashMap<String, String> params) {
        // Adds the app identity, device and session fields used by the course, training and live
        // calls. customerId is always written, replacing any value the caller put earlier.
        // deviceId and accessToken are written only when non-empty, so a caller's earlier
        // accessToken survives when the stored token is empty. A caller that needs to override a
        // common field must put it after this call, as reportLearningRecord does.
        params.put("appVersion", "1.11.0.2");
        params.put("appVersionCode", "3215");
        params.put("appVersionName", "1.11.0.2");
        params.put("appPackageName", "com.zalmevik.edu.hiclass");
        params.put("customerId", SPUtil.getInstance().getCustomerId() + "");
        if (!TextUtils.isEmpty(UtilTools.getDeviceId(HiClassApp.getInstance().getApplicationContext()))) {
            params.put("deviceId", UtilTools.getDeviceId(HiClassApp.getInstance().getApplicationContext()));
        }

        params.put("terminalType", "1");
        String token = SPUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("accessToken", token);
        }
    }

    /**
     * Comment-service variant with lower-case keys and a productCode. accessToken is always
     * written, even when the stored token is empty, and neither customerId nor deviceId is added.
     */
    private void addCommentCommonParams(HashMap<String, String> params) {
        params.put("apppackagename", "com.zalmevik.edu.hiclass");
        params.put("appversioncode", "3215");
        params.put("appversionname", "1.11.0.2");
        params.put("accessToken", SPUtil.getInstance().getToken());
        params.put("productCode", "9999");
    }

    /**
     * Account-service variant: protocol version, current time as timeStamp, sourceType, brandCode,
     * and a deviceId from CommonUtil rather than UtilTools. brandCode is written here, which is
     * why thirdLogin puts its own afterwards.
     */
    private void addCommonParams(HashMap<String, String> params) {
        // Milliseconds are divided down to whole seconds and cast to int before becoming text.
        String timeStr = (int) (UtilTools.getTimeInMillis() / 1000L) + "";
        params.put("version", "1.0");
        params.put("timeStamp", timeStr);
        params.put("sourceType", "1");
        params.put("brandCode", "his");
        // randStr is the timestamp right-padded with zeros to 32 characters
        String randomStr = timeStr;
        // Example: a timeStr of 1234567890, which is 10 characters, gets 22 zeros appended. A
        // string already 32 characters or longer is kept as it is.
        while (randomStr.length() < 32) {
            randomStr += "0";
        }
        params.put("randStr", randomStr);
        String deviceId = CommonUtil.getDeviceId();
        params.put("deviceId", deviceId);
    }

}
