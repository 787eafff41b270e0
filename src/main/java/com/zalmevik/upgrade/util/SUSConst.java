/*
 * Gathers the constants an app upgrade flow shares: size and time units, how an upgrade check is
 * started, how urgent an upgrade is, numbered events for each stage from loading the strategy
 * through download, verification and install, result codes for downloads and installs, string
 * event codes for reporting, and how much to report. The class holds no state or methods, so its
 * values only need to stay consistent with each other.
 */
package com.zalmevik.upgrade.util;

public class SUSConst {

    // for unit
    public static final int KB = 1024;
    /**
     * Computed as int 1024 * 1024 = 1048576 and then widened to long; the product fits in an int,
     * so it does not overflow.
     */
    public static final long MB = KB * KB;

    public static final int S = 1000;
    public static final int MIN = 60 * S;
    /**
     * 60 * 60000 = 3600000 is int arithmetic that fits before widening to long; DAY then
     * multiplies in long, giving 24 * 3600000 = 86400000.
     */
    public static final long HOUR = 60 * MIN;
    public static final long DAY = 24 * HOUR;



    // 升级方式
    public interface IUpgradeMod {
        public static final int AUTO = 0; // 自动检查升级
        public static final int BUTTON = 1; // 点击触发
        public static final int SILENT = 2; // 主动静默触发更新检查
    }

    // 升级标识
    public interface IUpdateFlag {
        /**
         * Only NO_UPGRADE (0) means no upgrade is needed; every value from 1 to 6 calls for one
         * and differs in whether it is forced and whether the user is told.
         */
        public static final int NO_UPGRADE = 0;//不需要升级
        public static final int NORMAL_UPGRADE = 1;//需要升级，但不强制升级
        public static final int FORCE_UPGRADE = 2;//需要升级，必须强制升级
        public static final  int SYSTEM_UPGRADE= 3;//需要升级，系统固件引导升级
        public static final int SILENT_UPGRADE_WITHOUT_HINT = 4;//需要升级，非强制升级且不需要提示用户
        public static final int SILENT_UPGRADE_WITH_HINT = 5;//需要升级，非强制升级且提示用户
        public static final int SILENT_UPGRADE_FORCELY = 6;//需要升级，强制灰度升级

    }


    // broadcast actions
    public static final String ACTION_REDOWNLOAD = "com.zalmevik.upgrade.acion.REDOWNLOAD";


    // 升级事件
    public interface IUpgradeEvent {
        /**
         * Stages run as begin, success and fail triples in rising order: strategy 0-2, APK
         * download 3-5, then APK check 6-7 with no begin value, install 8-10, diff download 11-13
         * and diff check 14-15.
         */
        int LOAD_STRATEGY_BEGIN = 0;// 获取升级策略
        int LOAD_STRATEGY_SUCCESS = 1;
        int LOAD_STRATEGY_FAIL = 2;

        int DOWNLOAD_APK_BEGIN = 3;
        int DOWNLOAD_APK_SUCCESS = 4;
        int DOWNLOAD_APK_FAIL = 5;

        int CHECK_APK_SUCCESS = 6;
        int CHECK_APK_FAIL = 7;


        int INSTALL_BEGIN = 8;
        int INSTALL_SUCCESS = 9;
        int INSTALL_FAIL = 10;

        int DOWNLOAD_DIFF_BEGIN = 11;// 获取差分包信息
        int DOWNLOAD_DIFF_SUCCESS = 12;
        int DOWNLOAD_DIFF_FAIL = 13;

        int CHECK_DIFF_SUCCESS = 14;// 校验差分包
        int CHECK_DIFF_FAIL = 15;

        int USER_CONFIRM_UPGRADE=16;
        int USER_CANCEL_UPGRADE=17;

        /**
         * Marks a change in download progress rather than a stage boundary.
         */
        int DOWNLOAD_PERCENT_CHANDED=18;

        int  SPACE_INSUFFICIENT=19;//剩余存储空间不足
        int  TIMEOUT=20;

        int FINISH_APP=99;//Finish 应用升级更新线程

    }

    // 下载结果
    public interface IDownloadResultCode {
        /**
         * Only 0 means success; 1 to 10 each name one failure point, so testing code != SUCCESS
         * catches any failure.
         */
        int SUCCESS = 0;
        int MALFORMED_URL_EXCEPTION = 1;// 非法的URL
        int OPENCONNECT_FAIL = 2;// 打开连接失败
        int RESPONSE_INCORRECT = 3;//HTTP响应码不正确
        int UNKNOW_FILE_ENDING = 4;// 未知文件后缀
        int GET_INPUTSTREAM_FAIL = 5;// 获取输入流失败
        int SPACE_INSUFFICIENT = 6;// 存储空间不足
        int IO_EXCEPTION_DURING_DOWNLOAD = 7;//下载过程中的IO异常
        int NON_IO_EXCEPTION_DURING_DOWNLOAD = 8;
        int FILE_SIZE_INCORRECT = 9;
        int SERVICE_DESTROYED = 10;//下载服务被销毁
    }

    // 安装结果
    public interface IInstallResult {
        /**
         * Interface fields are implicitly public static final, so entries with and without the
         * public modifier behave alike.
         */
        public int INSTALLING = 0;// 安装中
        public int INSTALL_SUCCEEDED = 1;// 安装成功

        public int INSTALL_FAILED_CAN_NOT_GET_PKGMANAGER = 2;
        public int INSTALL_FAILED_PKGNAME_ILLEGAL = 3;

        public int INSTALL_FAILED_INTERRRUPTED_EXCEPTION = 7;// 安装中断

        // package manager retur code
        public int INSTALL_FAILED_ALREADY_EXISTS = -1;// 已安装
        public int INSTALL_FAILED_INVALID_APK = -2;// 非法的安装包
        public int INSTALL_FAILED_INVALID_URI = -3;// 非法的URI
        public int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;// 空间不足
        // Package manager's error code for installing package failed
        int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
        /**
         * 5 and 6 are positive like the local outcomes 0 to 3 and 7, while the neighbouring
         * entries are negative.
         */
        public int INSTALL_FAILED_NO_PERMISSION = 5;// 无权限
        public int INSTALL_FAILED_SYSTEM_RESPONSE_OVERTIME = 6;

        public int INSTALL_FAILED_NO_SHARED_USER = -6;
        public int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
        public int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;
        public int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;
        public int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
        public int INSTALL_FAILED_DEXOPT = -11;
        public int INSTALL_FAILED_OLDER_SDK = -12;
        public int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;
        public int INSTALL_FAILED_NEWER_SDK = -14;
        public int INSTALL_FAILED_TEST_ONLY = -15;
        public int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
        public int INSTALL_FAILED_MISSING_FEATURE = -17;
        public int INSTALL_FAILED_CONTAINER_ERROR = -18;
        public int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
        public int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
        public int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
        public int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
        public int INSTALL_FAILED_PACKAGE_CHANGED = -23;
        public int INSTALL_FAILED_UID_CHANGED = -24;
        int INSTALL_FAILED_VERSION_DOWNGRADE = -25;

        int INSTALL_FAILED_USER_RESTRICTED = -111;
        public int INSTALL_FAILED_INTERNAL_ERROR = -110;

        /**
         * Parse failures run from -100 down to -109, kept apart from the -1 to -25 install
         * failures.
         */
        public int INSTALL_PARSE_FAILED_NOT_APK = -100;
        public int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;
        public int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;
        public int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;
        public int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;
        public int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;
        public int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;
        public int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;
        public int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;
        public int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;

    }

    // 上报的事件码
    public interface IEventCode {
        /**
         * Each string is the matching IUpgradeEvent number written with two digits, e.g.
         * DOWNLOAD_APK_BEGIN 3 becomes "03"; the strategy events 0-2 and the events from 18 on
         * have no entry.
         */
        String USER_CONFIRM_UPGRADE = "16";
        String USER_CANCEL_UPGRADE = "17";
        String DOWNLOAD_APK_BEGIN = "03";
        String DOWNLOAD_APK_SUCCESS = "04";
        String DOWNLOAD_APK_FAIL = "05";
        String CHECK_APK_SUCCESS = "06";
        String CHECK_APK_FAIL = "07";
        String INSTALL_BEGIN = "08";
        String INSTALL_SUCCESS = "09";
        String INSTALL_FAIL = "10";
        String DOWNLOAD_DIFF_BEGIN = "11";
        String DOWNLOAD_DIFF_SUCCESS = "12";
        String DOWNLOAD_DIFF_FAIL = "13";
        String CHECK_DIFF_SUCCESS = "14";
        String CHECK_DIFF_FAIL = "15";
    }

    // 统计日志级别
    public interface IEventLogLevel {
        /**
         * Levels rise with the amount reported, so each higher value covers everything the lower
         * one does.
         */
        int REPORT_NOTHING = 0;// 不做日志统计
        int REPORT_ERROR = 1;// 只报告异常日志
        int REPORT_INFO = 2;// 报告所有日志
    }

    // progress constant
    public static final int PROGRESS_CASES = 100;

}
