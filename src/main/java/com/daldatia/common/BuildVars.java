/*
 * Static build configuration: an environment selector plus, for each environment, a web host,
 * sign-in and send-flowers endpoints, and language-picked agreement document URLs. Every
 * environment getter switches on BUILD_ENV, which starts as ENV_API and can be changed at run
 * time. Any value other than ENV_API or ENV_RELEASE resolves to the demo entries. The web hosts
 * can be rewritten through setWebServer, so getWebServer returns whatever was last written for the
 * current environment.
 */
package com.daldatia.common;

import com.resources.utils.Tools;

public class BuildVars {

    public static String AUTO_UPDATE_HEADER = "https://";
    public static String versions = "2021042100";
    public static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * 打包环境模式 API环境 Debug环境 正式生产环境
     */
    public static final int ENV_API = 100;
    public static final int ENV_RELEASE = 101;
    /**
     * Evaluates to 102.
     */
    public static final int ENV_DEMO = ENV_RELEASE + 1;
    private static int BUILD_ENV = ENV_API;

    public static void setBuildEnv(int buildEnv) {
        BuildVars.BUILD_ENV = buildEnv;
    }

    public static int getBuildEnv() {
        return BUILD_ENV;
    }

    public static String WEB_GETROOMUSERS = "/ClientAPI/getroomusers";

    private static String web_server_api = "api.classroom.example";
    private static String web_server_release = "release.classroom.example";
    private static String web_server_demo = "demo.classroom.example";

    /**
     * The cases have no break, so ENV_API falls through and sets the api and release hosts,
     * ENV_RELEASE sets the release host, and every environment ends by setting the demo host; e.g.
     * under ENV_RELEASE, setWebServer("h") leaves the api host unchanged and makes release and
     * demo "h".
     */
    public static void setWebServer(String webServer) {
        switch (BuildVars.BUILD_ENV) {
            case ENV_API:
                web_server_api = webServer;
                web_server_release = webServer;
            case ENV_RELEASE:
                web_server_release = webServer;
        }
        web_server_demo = webServer;
    }

    /**
     * Sets the environment first, so the same cascade as setWebServer(String) runs for the new
     * environment; passing ENV_DEMO changes only the demo host.
     */
    public static void setWebServer(int buildEnv, String webServer) {
        BuildVars.BUILD_ENV = buildEnv;
        switch (BuildVars.BUILD_ENV) {
            case ENV_API:
                web_server_api = webServer;
                web_server_release = webServer;
            case ENV_RELEASE:
                web_server_release = webServer;
        }
        web_server_demo = webServer;
    }


    public static String getWebServer() {
        // The initial value is overwritten in every branch, since default covers any environment
        // not matched above.
        String server = web_server_api;
        switch (BuildVars.BUILD_ENV) {
            case ENV_API:
                server = web_server_api; //api
                break;
            case ENV_RELEASE:
                server = web_server_release;//正式
                break;
            case ENV_DEMO:
            default:
                server = web_server_demo;//debug
                break;
        }
        return server;
    }

    private static final String sign_in_api = "https://functions.classroom.example/2016-08-15/proxy/interaction/addsignin/";//点名

    private static final String sign_in_release = "https://functions.classroom.example/2016-08-15/proxy/release/addsignin/";//点名


    private static final String sign_in_demo = "https://functions.classroom.example/2016-08-15/proxy/demo/addsignin/";//点名

    public static String getSignInServer() {
        // Same environment mapping as getWebServer, but over fixed endpoints that can't be
        // reassigned.
        String server = sign_in_api;
        switch (BuildVars.BUILD_ENV) {
            case ENV_API:
                server = sign_in_api; //api
                break;
            case ENV_RELEASE:
                server = sign_in_release;//正式
                break;
            case ENV_DEMO:
            default:
                server = sign_in_demo;//debug
                break;
        }
        return server;
    }

    private static final String send_flowers_api = "https://functions.classroom.example/2016-08-15/proxy/interaction/sendflowers/";//点赞

    private static final String send_flowers_release = "https://functions.classroom.example/2016-08-15/proxy/release/sendflowers/";//点赞


    private static final String send_flowers_demo = "https://functions.classroom.example/2016-08-15/proxy/demo/sendflowers/";//点赞

    public static String getSendflowersServer() {
        String server = send_flowers_api;
        switch (BuildVars.BUILD_ENV) {
            case ENV_API:
                server = send_flowers_api; //api
                break;
            case ENV_RELEASE:
                server = send_flowers_release;//正式
                break;
            case ENV_DEMO:
            default:
                server = send_flowers_demo;//debug
                break;
        }
        return server;
    }



    // 隐私协议地址
    public static String getYsAgreementPrivacyUrl() {
        String allUrl = "https://docs.classroom.example/document/Android_Privacy_PolicyE.png";
        // Languages other than "ch", "tw" and "en" keep the initial URL, which is the same as the
        // "en" one.
        switch (Tools.getSystemLanguage()) {
            case "ch":
                allUrl = "https://docs.classroom.example/document/Android_Privacy_PolicyJ.png";
                break;
            case "tw":
                allUrl = "https://docs.classroom.example/document/Android_Privacy_PolicyF.png";
                break;
            case "en":
                allUrl = "https://docs.classroom.example/document/Android_Privacy_PolicyE.png";
                break;
        }
        return allUrl;
    }

    // 用户协议地址
    public static String getYsAgreementUserUrl() {
        String allUrl = "https://docs.classroom.example/document/Android_User_AgreementE.jpg";
        // Same language fallback as the privacy URL; here the default and "en" entries share one
        // URL.
        switch (Tools.getSystemLanguage()) {
            case "ch":
                allUrl = "https://docs.classroom.example/document/Android_User_AgreementJ.png";
                break;
            case "tw":
                allUrl = "https://docs.classroom.example/document/Android_User_AgreementF.png";
                break;
            case "en":
                allUrl = "https://docs.classroom.example/document/Android_User_AgreementE.jpg";
                break;
        }
        return allUrl;
    }


}
