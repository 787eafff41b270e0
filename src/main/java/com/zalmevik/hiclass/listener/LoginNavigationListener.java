/*
 * Callbacks through which a login screen asks its host to switch pages or report a successful
 * login.
 */
package com.zalmevik.hiclass.listener;

public interface LoginNavigationListener {

    //跳转手机号登录页
    void toPhoneLogin();

    //跳转OA登录页
    void toOALogin();

    //跳转忘记密码页面
    void toForgetPwd();

    //登录成功
    void loginSuccess();

    //跳转重置密码页面
    void toPasswordRest(String phone,String password,String type);
}
