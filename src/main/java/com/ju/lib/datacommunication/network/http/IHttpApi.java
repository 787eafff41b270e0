/*
 * Entry points for starting requests: each method returns a builder for GET, form POST, string
 * POST or PUT, and getHttpClient exposes the client the builders run on.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.builder.PutBuilder;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * 网络API
 */
public interface IHttpApi {

    GetBuilder get();

    PostFormBuilder postForm();

    PostStringBuilder postString();

    PutBuilder put();

    HiHttpClient getHttpClient();
}
