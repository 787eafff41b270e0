/*
 * Turns server error codes into localized messages. init fills three code-to-text tables from
 * string resources and caches the hour and minute templates. getErrorMessage then picks a table by
 * a category constant (LOGIN, EXAM_COURSE or COMMENT) and looks up the result's error code,
 * formatting extra detail for wrong passwords and locked accounts. init must run before any
 * lookup: until then the tables are empty, so lookups give null and the two formatting login
 * branches throw.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.util.SparseArray;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CommonResult;

public class ErrorMessageUtil {

    public static final int EXAM_COURSE = 1;
    public static final int COMMENT = 2;
    public static final int LOGIN = 0;
    private static ErrorMessageUtil sInstance;
    private static SparseArray<String> sLoginMap = new SparseArray<>();
    private static SparseArray<String> sExamCourseMap = new SparseArray<>();
    private static SparseArray<String> sCommentMap = new SparseArray<>();
    private static String sMinutes;
    private static String sHour;
    /**
     * Equals the 40005 key in the exam and course table, whose message is not_auth_info.
     */
    public static final int NO_AUTH = 40005;

    private ErrorMessageUtil() {

    }

    public static ErrorMessageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorMessageUtil();
        }

        return sInstance;
    }

    public void init(Context context) {
        // append falls back to a sorted insert when a key is not above the last one, so the
        // unsorted order below still looks up correctly, and a second init replaces entries
        // instead of duplicating them. Key -1 is not a server code but the leftTimes value read by
        // getErrorMessage.
        sLoginMap.append(-1, context.getString(R.string.invalid_password));
        sLoginMap.append(100001, context.getString(R.string.system_error));
        sLoginMap.append(201019, context.getString(R.string.data_does_not_exist));
        sLoginMap.append(201923, context.getString(R.string.invalid_parameter));
        sLoginMap.append(601013, context.getString(R.string.invalid_verification_code));
        sLoginMap.append(601014, context.getString(R.string.too_frequent_request));
        sLoginMap.append(202012, context.getString(R.string.invalid_password_d));
        sLoginMap.append(202019, context.getString(R.string.account_does_not_exist));
        sLoginMap.append(202061, context.getString(R.string.please_login_with_oa_account));
        sLoginMap.append(202062, context.getString(R.string.please_reset_your_password));
        sLoginMap.append(202063, context.getString(R.string.account_is_locked_s));
        sLoginMap.append(202064, context.getString(R.string.account_forbidden));
        sLoginMap.append(202065, context.getString(R.string.id_already_exist));
        sLoginMap.append(202066, context.getString(R.string.data_already_exist));
        sLoginMap.append(202067, context.getString(R.string.invalid_token));
        sLoginMap.append(201076, context.getString(R.string.more_than_one_verification_code_request_in_a_minute));
        sLoginMap.append(201078, context.getString(R.string.more_than_five_times_failure));
        sLoginMap.append(201079, context.getString(R.string.verification_code_does_not_match));
        sLoginMap.append(201077, context.getString(R.string.no_verification_code_exists_on_server));
        sLoginMap.append(201075, context.getString(R.string.invalid_parameter_in_verification));

        sExamCourseMap.append(10000, context.getString(R.string.try_again_later));
        sExamCourseMap.append(10001, context.getString(R.string.missing_parameter));
        sExamCourseMap.append(10002, context.getString(R.string.interface_invalid_parameter));
        sExamCourseMap.append(10003, context.getString(R.string.authorize_failed));
        sExamCourseMap.append(40001, context.getString(R.string.file_size_to_large));
        sExamCourseMap.append(40002, context.getString(R.string.file_does_not_exist));
        sExamCourseMap.append(40003, context.getString(R.string.fail_to_process));
        sExamCourseMap.append(40004, context.getString(R.string.no_business_data_found));
        sExamCourseMap.append(40005, context.getString(R.string.not_auth_info));
        sExamCourseMap.append(500806, context.getString(R.string.three_times_limit));

        sHour = context.getString(R.string.hours_d);

        sMinutes = context.getString(R.string.minutes_d);
    }

    public String getErrorMessage(int type, CommonResult result) {
        String errorMsg = null;
        switch (type) {
            case LOGIN: {
                // Wrong password: a leftTimes of -1 picks the plain message stored under -1; any
                // other count fills the invalid_password_d template (3 left gives that text
                // formatted with 3). With no extra info, the result is an empty string, not null.
                if (result.getErrorCode() == 202012) {
                    if (result.getExtraInfo() != null) {
                        if (result.getExtraInfo().getLeftTimes() == -1) {
                            errorMsg = sLoginMap.get(result.getExtraInfo().getLeftTimes());
                        } else {
                            errorMsg = String.format(sLoginMap.get(result.getErrorCode()), result.getExtraInfo().getLeftTimes());
                        }
                    } else {
                        errorMsg = "";
                    }
                } else if (result.getErrorCode() == 202063) {
                    if (result.getExtraInfo() != null) {
                        String time;
                        // A lock time above an hour is shown in hours, rounded half up; one hour
                        // or less is shown in minutes. For whole seconds, 5400 gives
                        // (5400+1800)/3600 = 2 hours, and exactly 3600 gives (3600+30)/60 = 60
                        // minutes.
                        if (result.getExtraInfo().getLeftUnlockTime() > 3600) {
                            time = String.format(sHour, (result.getExtraInfo().getLeftUnlockTime() + 1800) / 3600);
                        } else {
                            time = String.format(sMinutes, (result.getExtraInfo().getLeftUnlockTime() + 30) / 60);
                        }
                        errorMsg = String.format(sLoginMap.get(result.getErrorCode()), time);
                    } else {
                        errorMsg = "";
                    }
                } else {
                    // Other login codes are a plain lookup; an unmapped code, or a type value
                    // matching no case, leaves the result null.
                    errorMsg = sLoginMap.get(result.getErrorCode());
                }
            }
            break;
            case EXAM_COURSE:
                errorMsg = sExamCourseMap.get(result.getErrorCode());
                break;
            case COMMENT:
                errorMsg = sCommentMap.get(result.getErrorCode());
                break;
        }

        return errorMsg;
    }


}
