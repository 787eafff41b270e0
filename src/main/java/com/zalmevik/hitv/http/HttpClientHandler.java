/*
 * Blocking HTTP helpers built on the shared client from HttpClientPool: GET, form-encoded POST and
 * JSON POST. Each comes in two forms. The string form returns the response body, run through
 * CommonTools.decodeUnicode, only on status 200 and null otherwise. The status form returns the
 * status code, or -1 when the URL is empty or the call throws. Only getString and postString
 * retry: they call themselves on an IOException until HttpClientPool.RETRYTIMES is reached. For a
 * null or empty URL the string forms return "" without sending anything.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientHandler {
    
    /**
     * When CommonTools.isExist matches an IOException message against this list, no retry is made;
     * the array is public and mutable, so callers can change it.
     */
    public static String[] ignoreErrors = {"No route to host"};
    
    public static String getString(String url, String encoding) {
        // The public entry starts the retry counter at 0.
        return getString(url, encoding,0);
    }
    
    /**
     * 获取HttpClient请求的状态
     * @param url 请求URL
     * @param encoding  字符集
     * @return HttpClient请求的状态
     */
    public static int getStringStatusCode(String url,String encoding){
    	 // -1 covers both an empty URL and an exception; any status the server sends, 200 or not,
    	 // is returned as is.
    	 int result=-1;
    	 HiLog.d("HttpClientHandler  request : " + url);
         if (url == null || url.equals("")) {
         	return result;
         }
         HttpGet get = new HttpGet(url);
         try {
         	DefaultHttpClient client = HttpClientPool.getHttpClient();
             HttpResponse response = client.execute(get);
             result=response.getStatusLine().getStatusCode();
             // The body is never read, so the request is aborted to give its connection back to
             // the shared manager.
             get.abort();
         } catch (Exception e) {
             get.abort();
             e.printStackTrace();
             HiLog.e("error in handle request ");
         }
         return result;
    }
    
    /**
     * The result stays null for a non-200 status, a missing entity, a non-IO exception or a final
     * failed retry; "" comes back only for an empty URL.
     */
    private static String getString(String url, String encoding,int retrytimes) {
        String result = null;
        HiLog.d("HttpClientHandler  request : " + url);
        if (url == null || url.equals("")) {
        	return "";
        }
        HttpGet get = new HttpGet(url);
        try {
        	DefaultHttpClient client = HttpClientPool.getHttpClient();
            HttpResponse res = client.execute(get);
            int errorcode = res.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != errorcode) {
                HiLog.e("error in request ,errorcode:" + errorcode);
                // A non-200 response is dropped by aborting the request, and the method returns
                // null.
                get.abort();
            } else {
                HttpEntity entity = res.getEntity();
                String tmpstr = null;
                if (entity != null) {
                    try {
                        tmpstr = EntityUtils.toString(entity,encoding);
                        tmpstr = CommonTools.decodeUnicode(tmpstr);
                        result = tmpstr;
                    } finally {
                        // The entity is consumed in finally, so the connection is released even if
                        // reading or decoding the body throws.
                        entity.consumeContent();
                    }
                }
            }
        } catch (Exception e) {
            get.abort();
            e.printStackTrace();
            HiLog.e("error in handle request ");
            // Only IOException leads to a retry; any other exception ends the call with null.
            if (e instanceof IOException) {
                HiLog.i("error in getString:" + e.getMessage());
                if (!CommonTools.isExist(e.getMessage(), ignoreErrors, true)) {
                    // With RETRYTIMES = 3 the calls run with counters 0, 1, 2 and 3, so a URL that
                    // keeps failing is tried four times in all, on top of any retries done by the
                    // client's own retry handler.
                    if (retrytimes < HttpClientPool.RETRYTIMES) {
                    	HiLog.v("try to retry times: " + retrytimes + " connections:" + url);
                        result = getString(url, encoding,retrytimes + 1);
                    }
                }
            }
        }
        return result;
    }
    
    public static String postString(String url, Map<String, String> params, String encoding) {
        // The public entry starts the retry counter at 0.
        return postString(url, params, encoding,0);
    }

    private static String postString(String url, Map<String, String> params, String encoding,int retrytimes) {
        String result = null;
       
        if (url == null || url.equals("")) {
        	return "";
        }
        StringBuilder postParameter = new StringBuilder();
        // postParameter is built only for the debug log and is never sent.
        postParameter.append(url).append("?");
        // 转换成键值对
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        if (params != null && !params.isEmpty()) {
            Set<Entry<String, String>> paraSet = params.entrySet();
            for (Entry<String, String> entity : paraSet) {
                String key = entity.getKey();
                String value = entity.getValue();
                // A null map value is sent as an empty string, so its key is still included.
                if (value == null) {
                    value = "";
                }
                formparams.add(new BasicNameValuePair(key, value));
                postParameter.append(key).append("=").append(value).append("&");
            }
        }
        //信息打印
        try {
			// This log line encodes the form twice, once plain and once URL-decoded as UTF-8; its
			// exceptions are only printed, so logging can never stop the request.
			HiLog.d("HttpClientHandler  request : " + url + " postParameter:"
					+ postParameter.toString()+" EntityUtils:"+EntityUtils.toString(new UrlEncodedFormEntity(formparams, encoding))
					+" decode:"+URLDecoder.decode(EntityUtils.toString(new UrlEncodedFormEntity(formparams, encoding))
							,HTTP.UTF_8));
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        DefaultHttpClient client=HttpClientPool.getHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // The form is encoded again here with the caller's encoding; the entities made for
            // logging are not reused.
            post.setEntity(new UrlEncodedFormEntity(formparams, encoding));
            HttpResponse res = client.execute(post);
            int errorcode = res.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != errorcode) {
                HiLog.e("error in request ,errorcode:" + errorcode);
                post.abort();
            } else {
                HttpEntity resEntity = res.getEntity();
                String tmpstr = null;
                if (resEntity != null) {
                    try {
                        tmpstr = EntityUtils.toString(resEntity, encoding);
                        tmpstr = CommonTools.decodeUnicode(tmpstr);
                        result = tmpstr;
                    } finally {
                        resEntity.consumeContent();
                    }
                }
            }
        } catch (Exception e) {
            post.abort();
            e.printStackTrace();
            // The log uses the request URI, which is set in the constructor, so it is there even
            // when execute fails.
            HiLog.e("error in handle request" + post.getURI().toString());
            if (e instanceof IOException) {
                if (!CommonTools.isExist(e.getMessage(), ignoreErrors, true)) {
                    if (retrytimes < HttpClientPool.RETRYTIMES) {
                    	HiLog.v("try to retry post times: " + retrytimes + " connections:" + url);
                        // The retry rebuilds the whole request from the same params and encoding.
                        result = postString(url, params, encoding,retrytimes + 1);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 获取HttpClient请求的状态
     * @param url 请求URL
     * @param params 请求参数
     * @param encoding 字符集
     * @return HttpClient请求的状态
     */
    public static int postStringStatusCode(String url, Map<String, String> params, String encoding) {
    	
    	// Same request building as postString, but it returns the status with no retry; -1 means
    	// an empty URL or an exception.
    	int result=-1;

        if (url == null || url.equals("")) {
        	return result;
        }
        StringBuilder postParameter = new StringBuilder();
        postParameter.append(url).append("?");
        // 转换成键值对
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        if (params != null && !params.isEmpty()) {
            Set<Entry<String, String>> paraSet = params.entrySet();
            for (Entry<String, String> entity : paraSet) {
                String key = entity.getKey();
                String value = entity.getValue();
                if (value == null) {
                    value = "";
                }
                formparams.add(new BasicNameValuePair(key, value));
                postParameter.append(key).append("=").append(value).append("&");
            }
        }
        //信息打印
        try {
			HiLog.d("HttpClientHandler  request : " + url + " postParameter:"
					+ postParameter.toString()+" EntityUtils:"+EntityUtils.toString(new UrlEncodedFormEntity(formparams, encoding))
					+" decode:"+URLDecoder.decode(EntityUtils.toString(new UrlEncodedFormEntity(formparams, encoding))
							,HTTP.UTF_8));
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        DefaultHttpClient client=HttpClientPool.getHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(formparams, encoding));
            HttpResponse res = client.execute(post);
            int errorcode = res.getStatusLine().getStatusCode();
            result=errorcode;
            // Only the status is needed, so the request is aborted instead of reading the body.
            post.abort();
        } catch (Exception e) {
            post.abort();
            e.printStackTrace();
            HiLog.e("error in handle request" + post.getURI().toString());
        }
        return result;
    }
    
    /**
     * The JSON body is sent as given; this method never retries, and any failure or a non-200
     * status returns null.
     */
    public static String postJsonString(String url, String jsonparams, String encoding){
    	 String result = null;
         if (url == null || url.equals("")) {
         	return "";
         }
         
         HiLog.d("HttpClientHandler  request : " + url + " postjsonParameter:"
 				+ url+"?"+jsonparams);
         DefaultHttpClient client=HttpClientPool.getHttpClient();
         HttpPost post = new HttpPost(url);
         try {
        	// The body is encoded with the caller's encoding, and the content type is then set to
        	// application/json.
        	StringEntity httpEntity = new StringEntity(jsonparams, encoding);
        	httpEntity.setContentType("application/json");
            post.setEntity(httpEntity);
         
             HttpResponse res = client.execute(post);
             int errorcode = res.getStatusLine().getStatusCode();
             if (HttpStatus.SC_OK != errorcode) {
                 HiLog.e("error in request ,errorcode:" + errorcode);
                 post.abort();
             } else {
                 HttpEntity resEntity = res.getEntity();
                 String tmpstr = null;
                 if (resEntity != null) {
                     try {
                         tmpstr = EntityUtils.toString(resEntity, encoding);
                         // The body is decoded the same way as in getString and postString.
                         tmpstr = CommonTools.decodeUnicode(tmpstr);
                         result = tmpstr;
                     } finally {
                         resEntity.consumeContent();
                     }
                 }
             }
         } catch (Exception e) {
             post.abort();
             e.printStackTrace();
             HiLog.e("error in handle request");

         }
    	return result;
    }
    
    /**
     * Sends the same request as postJsonString but returns the status code, or -1 for an empty URL
     * or an exception, with no retry.
     */
    public static int postJsonStringStatusCode(String url, String jsonparams, String encoding){
    	int result=-1;

        if (url == null || url.equals("")) {
        	return result;
        }
        
        HiLog.d("HttpClientHandler  request : " + url + " postjsonParameter:"
				+ url+"?"+jsonparams);
        DefaultHttpClient client=HttpClientPool.getHttpClient();
        HttpPost post = new HttpPost(url);
        try {
       	StringEntity httpEntity = new StringEntity(jsonparams, encoding);
       	httpEntity.setContentType("application/json");
           post.setEntity(httpEntity);
        
            HttpResponse res = client.execute(post);
            int errorcode = res.getStatusLine().getStatusCode();
            result=errorcode;
            // The body is not read, so the request is aborted to release its connection.
            post.abort();
        } catch (Exception e) {
            post.abort();
            e.printStackTrace();
            HiLog.e("error in handle request");

        }
   	    return result;
   }
}
