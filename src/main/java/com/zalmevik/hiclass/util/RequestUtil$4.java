/*
 * Integer-result callback. Its success and fail are empty, so delivered values are not used.
 */
package com.zalmevik.hiclass.util;

class RequestUtil$4 implements RequestUtil.RequestCallback<Integer> {
   final RequestUtil requestUtil;
   
   RequestUtil$4(RequestUtil requestUtil) {
      this.requestUtil = requestUtil;
   }
   
   public void success(Integer num) {}

   public void fail(int status, String msg) {}
}
