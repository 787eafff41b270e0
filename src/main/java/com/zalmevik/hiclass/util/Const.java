/*
 * Holds the app's shared constants in nested holder classes: content and page type codes, upload
 * limits, activity request codes, status and level codes, tab and permission names, and key
 * strings for jump links and the H5 bridge. The only code that runs is the static initializer.
 * When Const is first initialized, it fills sColumnHash with home column types and
 * sColumnContentHash with content type codes, reading the values from ColumnType and Type. Every
 * nested field is a static final literal, so the mostly non-static inner classes need no instance,
 * and the values are inlined into callers at compile time; a changed value reaches other classes
 * only once they are recompiled.
 */
package com.zalmevik.hiclass.util;

import java.util.HashSet;

public class Const {

    public static final String APPKEY = "YOUR_APP_KEY";

    public static final String APPSECRET = "YOUR_APP_SECRET";

    // 跳转链接里面具体的key值
    public class Jump_Key {
        public static final String PAGEID = "pageId";
        public static final String TYPE = "type";
        public static final String MSGID = "msgId";
        public static final String JUMPURL = "jumpUrl";
        public static final String CHILDTYPE = "childType";
        public static final String WORKID = "workId";
        public static final String MESSAGE_DETAILS = "details";
    }

    // 上传文件的子类型
    public class Child_Type {
        /**
         * Codes 0 to 3 line up with OffClassFileType (0 image, 1 video, 2 audio, 3 document), so
         * the two groups agree for those kinds; ZIP, SCROM and HTML (4 to 6) have no
         * OffClassFileType counterpart.
         */
        public static final int IMG = 0;
        public static final int VIDEO = 1;
        public static final int AUDIO = 2;
        public static final int DOCUMENT = 3;
        public static final int ZIP = 4;
        public static final int SCROM = 5;
        public static final int HTML = 6;
    }

    /**
     * Type codes fall into bands: every value from 0 to 16 is used exactly once, then 30, 100,
     * 101, 122 and 123, and 1001 to 1013 with 1011 unused. A code counts as known content only if
     * the static block below adds it to sColumnContentHash.
     */
    public class Type {
        /** 岗位任务 */
        public static final int STATION = 0;
        /** 视频会议 */
        public static final int VIDEO_MEETING = 1001;
        /** 岗位地图 */
        public static final int STATION_MAP = 1002;
        /** 考试中心 */
        public static final int EXAM_CENTER = 1003;
        /** 培训管理 */
        public static final int TRAINING_MANAGEMENT = 1004;
        /** 评估公示 */
        public static final int ESTIMATE_AREA = 1005;
        /** 报名录名公示 */
        public static final int SIGN_UP_AREA = 1006;
        /** 知识库-企业 */
        public static final int KNOWLEDGE_ENTERPRISE = 1007;
        /** 知识库-外部链接 */
        public static final int URL_CUSTOM = 1008;
        /** 目录 */
        public static final int CATALOG_CUSTOM = 1009;
        /** 只展示图片 */
        public static final int ONLY_IMG = 1010;
        /** 自定义直播 */
        public static final int LIVE_CUSTOM = 1012;
        /** 答题闯关 */
        public static final int ANSWER_GAME = 1013;

        /** 试卷 */
        public static final int PAPER = 1;

        /*** 岗位任务 ***/
        /** 证书 */
        public static final int CERT = 3;

        /*** 岗位地图 ***/
        /** 岗位地图-课程 */
        public static final int COURSE = 6;
        /** 岗位地图-知识库 */
        public static final int KNOWLEDGE = 7;

        /*** 考试中心 ***/
        /** 考试中心-考试 */
        public static final int TEST = 2;

        /*** 其他 ***/
        /** 跳转考试详情页，由于入口不同，type却一样，需进行区分处理 */
        /** 每日一练/真题训练 */
        public static final int EXAM_DETAIL = 4;

        /** 知识分享 */
        public static final int KNOWLEDGE_COURSE = 5;

        /*** H5调用原生功能 ***/
        /** 作业 */
        public static final int HOMEWORK = 100;
        /** 小组 */
        public static final int GROUP = 101;

        /*** 排行榜 ***/
        public static final int LECTURER = 14;
        /**
         * ESTIMATE 13 and LECTURER 14 lie in the 0 to 16 run that the static block adds wholesale,
         * while RANK 30 lies outside it and is added to sColumnContentHash on its own.
         */
        public static final int ESTIMATE = 13;// 评估
        public static final int RANK = 30;// 排行榜

        /****
         * TabBar
         *****/
        public static final int SIGN_UP = 8;// 报名
        /**
         * These TabBar codes, together with LIVE 16, all fall inside 0 to 16, so each one is
         * already in sColumnContentHash through the loop in the static block.
         */
        public static final int TRAINING = 12;// 在线培训
        public static final int LESSON_OFFLINE = 11;// 线下课程
        public static final int EXAMPLE = 10;// 精彩范例
        public static final int LEAVE = 9;// 我要请假
        public static final int LIVE = 16;// 直播

        /**
         * 122 and 123 are outside every range the static block adds and are not added singly
         * either, so sColumnContentHash does not contain them.
         */
        public static final int TRAINING_OFFLINE = 122;// 线下培训
        public static final int TRAINING_MIXED = 123;// 混合式培训
        public static final int CATEGORY = 15;// 专业大类

    }

    /**
     * TrainType numbers 1 to 3 differ from the Type codes for the same kinds of training (TRAINING
     * 12, TRAINING_OFFLINE 122, TRAINING_MIXED 123), so a value from one group can't be passed as
     * the other.
     */
    public static class TrainType {
        public static final int ONLINE = 1;// 在线培训
        public static final int OFFLINE = 2;// 线下培训
        public static final int MIXED = 3;// 混合式培训
    }

    /*************************************** 任务状态类型 *************************************/
    public static class TodoListType {
        /**
         * This is its own numbering: EXAM_DETAIL is 1 here but 4 in Type, and SIGN_UP is 4 here
         * but 8 in Type.
         */
        public static final int EXAM_DETAIL = 1;
        public static final int TRAINING = 2;
        public static final int ESTIMATE = 3;
        public static final int SIGN_UP = 4;
    }

    /*************************************** 上传图片限制 ***************************************/
    public static final int IMG_SELECT_LIMIT = 9;// 上传图片的数量限制
    /**
     * 5242880 bytes is 5 × 1024 × 1024, i.e. 5 MiB.
     */
    public static final int IMG_SIZE_LIMIT = 5242880;// 上传图片的大小限制

    /*************************************** 请求码 ***************************************/
    public static final int REQUEST_CODE_SELECTFILE = 100;// 选择文件
    /**
     * Request codes run from 100 to 110 with no gaps or repeats, so a result can be told apart by
     * its code alone; a new code needs a value outside that run.
     */
    public static final int REQUEST_CODE_FILECHOOSE = 101;// h5选择文件
    public static final int REQUEST_CODE_PAY = 102;// 支付
    public static final int REQUEST_CODE_CAMERA = 103;// 拍照
    public static final int REQUEST_CODE_CALLPHONE = 104;// 拨打电话
    public static final int REQUEST_CODE_AUDIO = 105;// 录音
    public static final int REQUEST_CODE_PERMISSION = 106;// 权限申请

    public static final int REQUEST_CODE_CHOOSE = 107; // 相册

    public static final int REQUEST_CROP_PHOTO = 108; // 裁剪
    public static final int REQUEST_CODE_VIDEO = 109; // 录视频
    public static final int REQUEST_CODE_DEFAULT = 110; // defaultCode

    public static final int CURRENT_WEBVIEW_VISIBLE = 1;// 当前页是webview可见
    public static final int CURRENT_WEBVIEW_INVISIBLE = 0;// 当前页是webview不可见
    /************************************* 排行榜计算周期 *************************************/
    public class RankType {
        /**
         * Two sets of codes share one sequence: 0 to 2 pick the time period and 3 to 5 the ranking
         * kind, so a period value never equals a kind value.
         */
        public static final int TIME_WEEK = 0;// 周
        public static final int TIME_MONTH = 1;// 月
        public static final int TIME_YEAR = 2;// 年
        public static final int CLASS_CREDITS = 3;// 学分排行榜
        public static final int CLASS_POINTS = 4;// 积分排行榜
        public static final int CLASS_HOUR = 5;// 学时排行榜
    }

    public class MsgType {
        /**
         * MsgType.GROUP is 4, a message category; Type.GROUP is 101, a different code for a
         * different purpose.
         */
        public static final int TASK = 1;// 任务
        public static final int PENDING = 2;// 待办
        public static final int CONTENT = 3;// 内容
        public static final int GROUP = 4;// 群组
        public static final int COMMENT = 5;// 评论
    }

    /**************************************** 跳转详情返回状态 ****************************************/
    public class JobKey {
        // handle之间通信
        public static final int REQUEST_JOB_DETAIL = 1;
        /**
         * Together with REQUEST_JOB_DETAIL, the handler, result and status codes in this group
         * take 1 to 6 without repeats, so one int switch can tell any of them apart.
         */
        public static final int REQUEST_JOB_LIST = 2;

        // 关于提交按钮的返回状态
        public static final int RESULT_CODE_SUMMIT = 3;
        // 关于返回列表的返回
        public static final int RESULT_CODE_BACK = 4;

        // 关于标志状态 待审阅/已完成
        public static final int RETURN_STATUS_UNREVIEW = 5;
        public static final int RETURN_STATUS_FINISH = 6;

    }

    /**************************************** 线下课程 ****************************************/
    public class OffClassLevel {
        /**
         * Levels ascend with quality, from 1 for fail to 4 for excellent, so a larger value means
         * a better grade.
         */
        public static final int LEVEL_FAILED = 1; // 不通过
        public static final int LEVEL_PASS = 2; // 及格
        public static final int LEVEL_GOOD = 3; // 良好
        public static final int LEVEL_EXCELLENT = 4; // 优秀
    }

    public class OffClassTaskType {
        /**
         * The task type numbering skips 5 and 8; no constant in this group has those values.
         */
        public static final int TYPE_COURSE = 1; // 课程
        public static final int TYPE_KNOWLEDGE = 2; // 知识
        public static final int TYPE_EXAM = 3; // 考试
        public static final int TYPE_WORK = 4; // 作业
        public static final int TYPE_QUESTIONNAIRE = 6; // 问卷调查
        public static final int TYPE_EVALUATION = 7; // 评估
        public static final int TYPE_SIGN_IN = 9; // 签到
        public static final int TYPE_CHECK_OUT = 10; // 签出
    }

    public class OffClassFileType {
        public static final int TYPE_PIC = 0;
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_AUDIO = 2;
        public static final int TYPE_DOC = 3;
    }

    public class OffClassTaskStatus {
        /**
         * These attendance statuses (1 check-in, 2 check-out) are separate from OffClassTaskType's
         * sign-in and check-out task codes 9 and 10.
         */
        public static final int CHECK_IN = 1; // 签到
        public static final int CHECK_OUT = 2; // 签出
        public static final int LEAVE = 3; // 请假
    }

    public class OffClassWorkStatus {
        /**
         * Work statuses skip 2, going from 1 in progress straight to 3 awaiting review.
         */
        public static final int WORK_UNSTART = 0;
        public static final int WORK_PROGRESS = 1;
        public static final int WORK_UNREVIEW = 3;
        public static final int WORK_REVIEWING = 4;
        public static final int WORK_FINISH = 5;
    }

    /** 栏目类型及栏目内容类型集合 **/
    public static HashSet<Integer> sColumnHash = new HashSet<>();
    /**
     * Both sets are mutable HashSets of boxed Integer, filled by the static block below when Const
     * is first initialized; contains checks take constant time on average.
     */
    public static HashSet<Integer> sColumnContentHash = new HashSet<>();

    static {
        // TOP_CATEGORY, NOTICE and GUESS are not added, so sColumnHash holds exactly these four
        // column types, including REMAIN_TODO at -9999.
        sColumnHash.add(ColumnType.BANNER);
        sColumnHash.add(ColumnType.LABEL5);
        sColumnHash.add(ColumnType.ALBUM);
        sColumnHash.add(ColumnType.REMAIN_TODO);

        // Adds 0 to 16 inclusive, which covers every Type code in that range, from STATION 0 to
        // LIVE 16.
        for (int i = 0; i <= 16; i++) {
            sColumnContentHash.add(i);
        }
        // RANK is 30, outside both loop ranges, so it is added by hand.
        sColumnContentHash.add(Type.RANK);
        // Adds 1001 to 1010 inclusive, from VIDEO_MEETING to ONLY_IMG; 1011 is not a Type code,
        // and LIVE_CUSTOM 1012 and ANSWER_GAME 1013 are added separately below.
        for (int i = 1001; i <= 1010; i++) {
            sColumnContentHash.add(i);
        }
        // HOMEWORK 100 and GROUP 101 fall between the two ranges, so each is added one by one.
        sColumnContentHash.add(Type.HOMEWORK);
        sColumnContentHash.add(Type.GROUP);
        sColumnContentHash.add(Type.LIVE_CUSTOM);
        sColumnContentHash.add(Type.ANSWER_GAME);
    }

    /*************************************** 首页任务栏 *************************************/
    public class NavCode {
        /**
         * These tab identifiers are strings rather than ints, unlike most groups here, so compare
         * them with equals, not ==.
         */
        public static final String HOME = "SY";
        public static final String TASK = "XX";
        public static final String ATTENTION = "attention";
        public static final String LIVE = "ZB";
        public static final String STATION = "LX";
        public static final String MINE = "WD";
    }

    /*************************************** 目录 *************************************/
    public class SourceType {
        /**
         * SourceType and PageType both start at 0 and reuse values (COURSE is 1 in one and 0 in
         * the other), so a number means nothing until you know which group it came from.
         */
        public static final int OSS = 0;// 文件服务器
        public static final int COURSE = 1;// 课程
        public static final int RANK = 2;// 排行榜详情
    }

    public class PageType {
        public static final int COURSE = 0;// 课程
        public static final int HOME = 1;// 首页
    }

    /*************************************** 首页模板类型 *************************************/
    public class TemplateType {
        public static final int TWO_IMG = 1;
        public static final int LIST = 2;
        public static final int THREE_IMG = 3;
        public static final int ONE_IMG = 4;
        public static final int HORIZONTAL_LIST = 5;
        public static final int RANK = 6;
    }

    /*************************************** 首页自定义模板类型(增加的) *************************************/
    public class LocalViewType {
        /**
         * Values 1 to 6 repeat TemplateType's for the same names, so a template code maps to the
         * same-named view type with no conversion; 7 to 10 are view types that have no template
         * code.
         */
        public static final int TWO_IMG = 1;
        public static final int LIST = 2;
        public static final int THREE_IMG = 3;
        public static final int ONE_IMG = 4;
        public static final int HORIZONTAL_LIST = 5;
        public static final int RANK = 6;
        public static final int BANNER = 7;
        public static final int LABEL5 = 8;
        public static final int NOTICE = 9;
        public static final int REMAIN_TODO = 10;
    }

    /*************************************** 首页栏目类型 *************************************/
    public class ColumnType {
        /**
         * REMAIN_TODO is -9999, far from the positive column codes 1 to 6, so it can't clash with
         * them; the view of the same name in LocalViewType is 10.
         */
        public static final int REMAIN_TODO = -9999; // 剩余待办
        public static final int TOP_CATEGORY = 1; // 顶部分类
        public static final int BANNER = 2; // 轮播
        public static final int LABEL5 = 3; // 5标签列表
        public static final int NOTICE = 4; // 公告
        public static final int ALBUM = 5; // 专辑
        public static final int GUESS = 6; // 猜你喜欢
    }

    /*************************************** H5埋点 *************************************/
    // 成功re:0:成功;1:失败;2:调用原生功能失败
    public class H5_RESULT {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
        public static final int NATIVE_FAIL = 2;
    }

    /*************************************** 不同详情页进入H5 *************************************/
    // 原生跳转h5相关 页面常量
    public static class H5_NATIVE_PAGE {
        // 考试详情
        public static final int EXAM_DETAIL = 1;
        // 线上学习-抽屉
        public static final int ONLINE_LEARNING = 2;
        // 评估问答
        public static final int EVALUATION_QUESTION = 3;
        // 报名
        public static final int SIGN_UP = 4;
        // 签到
        public static final int SIGN_IN = 5;
        // 线下培训
        public static final int OFFLINE_TRAINING = 6;
        // 混合式 线下线上培训
        public static final int MIXED_TRAINING = 7;
    }

    // 通道属性
    public class H5_KEY {
        // 通过type字段区分页面
        public static final String TYPE = "type";

        // 考试ID
        public static final String EXAMID = "examId";

        // 功能key值
        public static final String FUNCNAME = "funcName";

        // 是否为功能调用
        public static final String ISFUNC = "isFunc";

        // 任务ID
        public static final String ID = "id";

        // 业务类型
        public static final String KLDTYPE = "kldType";

        // 业务对象类型
        public static final String OBJECTTYPE = "objectType";

        // 业务对象ID
        public static final String OBJECTID = "objectId";

        // tab ID
        public static final String TABID = "tabId";

        // 传递培训任务ID
        public static final String TRAINID = "trainId";

        // 报名传递的ID
        public static final String REGISTER_ID = "registerId";

        // 传递image大小
        public static final String IMGSIZE = "imgSize";

        // 限制文件上传数量
        public static final String IMGLIMITCOUNT = "imgLimitCount";

        // 当前文件上传的数量
        public static final String IMGCURRENTCOUNT = "imgCurrentCount";

        // 问卷题目id
        public static final String QUESTIONID = "questionId";
    }

    // 日志上报的请求方法类型
    public class LogReportKey {
        /**
         * HTTP method names in upper case, the form used in an HTTP request line.
         */
        public final static String POST = "POST";
        public final static String GET = "GET";
    }

    /** 不同标签对应Authority列表site_authority **/
    public class Authority {
        /**
         * Each value equals its field name letter for letter, so a permission name taken from a
         * list matches these constants with String equality.
         */
        public static final String WorkTable = "WorkTable";// 工作台
        public static final String AppHomePageF = "AppHomePageF";// 首页
        public static final String AppMineF = "AppMineF";// 我的
        public static final String AppSignUpS = "AppSignUpS";// 报名
        public static final String AppTaskCenterF = "AppTaskCenterF";// 任务中心
        public static final String AppVideoConferenceF = "AppVideoConferenceF";// 视频会议
        public static final String AppCommentS = "AppCommentS";// 评论
        public static final String AppCreditS = "AppCreditS";// 学分
        public static final String AppFavoriteS = "AppFavoriteS";// 收藏
        public static final String AppNoteS = "AppNoteS";// 笔记
        public static final String AppDownloadS = "AppDownloadS";// 下载中心
        public static final String AppQuestionnaireS = "AppQuestionnaireS"; // 查考评及问卷调查
        public static final String AppCertificateS = "AppCertificateS";// 证书
        public static final String AppCourseKnowledgeCatalogS = "AppCourseKnowledgeCatalogS";// 课程知识目录
        public static final String AppJobMapF = "AppJobMapF";// 岗位地图
        public static final String AppJobMapS = "AppJobMapS";// 岗位地图
        public static final String AppExamCenterS = "AppExamCenterS";// 考试中心
        public static final String AppLiveS = "AppLiveS";// 直播
        public static final String AnswerGameS = "AnswerGameS";// 答题闯关
        public static final String AppSchoolHoursS = "AppSchoolHoursS";// 学时
        public static final String AppLearningRecordS = "AppLearningRecordS";// 学习记录
        public static final String AppVideoConferenceS = "AppVideoConferenceS";// 线上会议
        public static final String AccountManage = "AccountManage";// 账号管理
        public static final String MyFilesS = "MyFilesS"; // 我的文件 及 公共文件
        public static final String AppTrainManageS = "AppTrainManageS";// 培训管理
        public static final String ProjectManage = "ProjectManage";// 项目管理
        public static final String Audit = "Audit";// 审核
        public static final String KnowledgeAudit = "KnowledgeAudit";// 知识审核
        public static final String PaperAudit = "PaperAudit";// 试卷审核
        public static final String Check = "Check";// 抽验
        public static final String QuestionAudit = "QuestionAudit";// 题目审核
        public static final String RegistrationAudit = "RegistrationAudit";// 订单审核
    }

}
