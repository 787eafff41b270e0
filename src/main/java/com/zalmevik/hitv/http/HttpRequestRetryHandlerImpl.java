/*
 * Decides whether Apache HttpClient should resend a request after an IOException. The checks run
 * in order and the first match wins, so a message listed in HttpClientHandler.ignoreErrors stops
 * retries before the attempt count or exception type is looked at.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.util.CommonTools;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

public class HttpRequestRetryHandlerImpl implements HttpRequestRetryHandler
{
	
	//FIXME 到底HttpHost,SocketException, SocketTimeoutException, ConnectException该不该重试？
    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
    {
    	System.out.println("error handled : "+exception.getMessage());
    	
    	// Uses CommonTools.isExist to look for the exception message in
    	// HttpClientHandler.ignoreErrors.
    	if(CommonTools.isExist(exception.getMessage(), HttpClientHandler.ignoreErrors, true))
        {
            return false;
        }
        // executionCount counts attempts made, so the fourth failure (count 4) returns false and
        // allows at most three retries.
        if (executionCount > 3)
        {
            return false;
        }
        if (exception instanceof NoHttpResponseException)
        {
            return true;
        }
        // A failed SSL handshake is not retried.
        if (exception instanceof SSLHandshakeException)
        {
            return false;
        }
        if(exception instanceof ConnectTimeoutException)
        {
            return true;
        }
        // Every exception passed in is an IOException, so any case not stopped above returns true
        // here.
        if(exception instanceof IOException)
        {
            return true;
        }
        if(exception instanceof SocketException)
        {
            return true; 
        }
        HttpRequest request = (HttpRequest) context.getAttribute("http.request");
        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
        if (idempotent)
        {
            return true;
        }
        return true;
    }
}
