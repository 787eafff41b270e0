/*
 * Callback for a MyResult.DataBean request. success and fail are empty, so every outcome delivered
 * to it is dropped.
 */
package com.zalmevik.hiclass.util;

import com.zalmevik.hiclass.model.MyResult;

class RequestUtil$1 implements RequestUtil.RequestCallback<MyResult.DataBean> {
   final RequestUtil requestUtil;
   
   RequestUtil$1(RequestUtil requestUtil) {
      this.requestUtil = requestUtil;
   }
   
   public void success(MyResult.DataBean dataList) {}

   public void fail(int status, String msg) {}
}
