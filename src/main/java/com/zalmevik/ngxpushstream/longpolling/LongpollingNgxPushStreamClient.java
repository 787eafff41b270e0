/*
 * Subscribes to push channels by long polling. Each loop pass opens a socket if needed and sends
 * one GET whose If-None-Match and If-Modified-Since headers come from the parser's last-message
 * state. It feeds any 200 body to the parser and then closes the connection. Response headers and
 * message fields update that state between passes, so each request carries the latest tag and
 * time. subscribe blocks until destroy clears the continue flag or an error is raised, maps errors
 * to connect, disconnect or access-control exceptions, and always calls destroy on exit.
 */
package com.zalmevik.ngxpushstream.longpolling;

import android.util.Log;

import com.zalmevik.ngxpushstream.Impl.NgxMessageParserImpl;
import com.zalmevik.ngxpushstream.Impl.NgxPushClientConstants;
import com.zalmevik.ngxpushstream.Impl.NgxPushCreateURI;
import com.zalmevik.ngxpushstream.NgxPushCallback;
import com.zalmevik.ngxpushstream.NgxPushStreamClient;
import com.zalmevik.ngxpushstream.PushMessageParams;
import com.zalmevik.ngxpushstream.exception.NgxPushConnectException;
import com.zalmevik.ngxpushstream.exception.NgxPushDisconnectedException;
import com.zalmevik.ngxpushstream.exception.NgxPushSACException;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;
import org.apache.http.util.EntityUtils;

/**
 * 基于LongPolling模式的Ngx Push客户端
 * 
 */
public class LongpollingNgxPushStreamClient implements NgxPushStreamClient {

	private PushMessageParams pushparams;

	private HttpParams httpparams;

	/**
	 * Volatile so that destroy, possibly running on another thread while subscribe blocks, sees
	 * the connection in use and can shut it down.
	 */
	private volatile DefaultHttpClientConnection conn = null;

	/**
	 * Checked at the top of each pass. destroy sets it to false, and subscribe sets it back to
	 * true so the client can subscribe again after being destroyed.
	 */
	private volatile boolean isContinue = true;

	/**
	 * Becomes true once a request completes or times out. It decides whether a later connect
	 * failure is reported as a disconnect.
	 */
	private boolean hasConnected = false;
	
	/**
	 * Created by registerCallBack. That call must come before subscribe, because the request loop
	 * reads this parser's state without a null check.
	 */
	private NgxMessageParserImpl msgcallback;

	private NgxPushCreateURI creatUri = new NgxPushCreateURI();

	public void registerCallBack(NgxPushCallback msgcallback) {
		this.msgcallback = new NgxMessageParserImpl(msgcallback);
	}
	
	public void subscribe(final PushMessageParams params) throws Exception {

		// 保存参数，供HTTP参数设定和URI创建使用
		pushparams = params;
		isContinue = true;
		hasConnected=false;
		// HTTP参数的设定
		HttpParams httpparams = setHttpParams();

		// 调用URI创建方法
		URI uri = null;
		try {
			uri = creatUri.createURI(pushparams);
		} catch (Exception e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"createURI:"+e.getMessage());
			throw e;
		}

		// 通过http连接获取信息
		try {
			// Blocks until the loop ends, which happens only through an exception or after
			// destroy.
			GetMessage(uri, httpparams);
		} catch (NgxPushConnectException e) {
			//曾经连接成功过则视为连接断开，否则为连接失败
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"GetMessage: "+e.getMessage());
			// Example: if the socket fails to open on the first pass, the caller gets
			// NgxPushConnectException. If a reopen fails after at least one request succeeded or
			// timed out, the caller gets NgxPushDisconnectedException.
			if(hasConnected)
				throw new NgxPushDisconnectedException(e.getMessage());
			else
				throw e;
		} catch (Exception e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"GetMessage: "+e.getMessage());
			throw e;
		}finally{
			// Runs on every exit path, so the flag is cleared and the connection is shut down even
			// after an error.
			destroy();
		}
	}

	/**
	 * 关闭http连接，停止GetMessage()的循环
	 */
	public void destroy() {
		
		isContinue = false;
		
		// Reads the volatile field once, so a concurrent destroy cannot null it between the check
		// and the shutdown.
		DefaultHttpClientConnection conn = this.conn;
		if (conn != null) {
			if (conn.isOpen()) {
				try {
					conn.shutdown();
				} catch (IOException e) {
					Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"longpolling destory():IOException");
				}
			}
			this.conn = null;
		}
	}

	/**
	 * 设置Http超时时长为真实Http服务器的连接超时时长，以便接收信息服务端请求超时
	 * 
	 * @return
	 */
	private HttpParams setHttpParams() {

		httpparams = new BasicHttpParams();
		httpparams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		httpparams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
				HTTP.UTF_8);
		//从服务器读取数据超时
		//如果不设置,在conn.read的时候有可能一直阻塞，导致不会发请求  
		httpparams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, pushparams.getWaitDataTimeout());
		HttpClientParams.setRedirecting(httpparams, true);

		return httpparams;
	}

	/**
	 * 创建特定的Http处理器，处理请求头添加内容等
	 * 
	 * @return
	 */
	private BasicHttpProcessor createHttpProcessor() {
		// Required protocol interceptors
		BasicHttpProcessor httpproc = new BasicHttpProcessor();
		httpproc.addInterceptor(new RequestContent());
		httpproc.addInterceptor(new RequestTargetHost());
		// Recommended protocol interceptors
		httpproc.addInterceptor(new RequestConnControl());
		httpproc.addInterceptor(new RequestUserAgent());
		httpproc.addInterceptor(new RequestExpectContinue());

		return httpproc;
	}

	/**
	 * 通过Http连接获取信息
	 * 
	 * @param uri
	 * @param params
	 * @return
	 */
	private String GetMessage(URI uri, HttpParams params) throws Exception {

		// 连接Host组装
		HttpHost host = new HttpHost(uri.getHost(), uri.getPort());

		//定义Http获取请求
		BasicHttpRequest request = new BasicHttpRequest(NgxPushClientConstants.REQUEST_METHOD, uri.toString());

		//创建Http请求执行器
		HttpRequestExecutor httpexecutor = new HttpRequestExecutor();

		// 定义Http请求过程中的上下文
		HttpContext context = new BasicHttpContext();

		BasicHttpProcessor httproc = createHttpProcessor();

		// One connection object serves the whole loop and is rebound to a new socket whenever it
		// is closed. Storing it in the field lets destroy shut down a blocked read.
		final DefaultHttpClientConnection conn = new DefaultHttpClientConnection();
		this.conn = conn;
		//将连接和目标主机保存至执行上下文
		context.setAttribute(ExecutionContext.HTTP_CONNECTION, conn);
		context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, host);

		request.setHeader(NgxPushClientConstants.USER_AGENT, NgxPushClientConstants.USER_AGENT_STRING);
		//打印最近一次接收信息时间
		Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG,msgcallback.getLastMsgParams().getMsgTime());
		// The request is preprocessed once and reused on every pass. Only the two conditional
		// headers change between passes.
		try {
			httpexecutor.preProcess(request, httproc, context);
		} catch (HttpException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,e.getMessage());
			throw new NgxPushConnectException(e.getMessage());
		} catch (IOException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,e.getMessage());
			throw new NgxPushConnectException(e.getMessage());
		}

		// 运行循环，每次请求结束后关闭连接，下次循环重新创建连接
		while (isContinue) {

			// 创建连接，这里放在循环内部，以便循环内重新创建关闭后的连接
			if (!conn.isOpen()) {
				// 未打开，立刻打开新连接
				Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"connect open!");
				Socket socket = null;
				try {
					// An unknown host is rethrown as a plain Exception, which subscribe passes on
					// without the connect/disconnect mapping. Other socket errors become
					// NgxPushConnectException.
					socket = new Socket(host.getHostName(), host.getPort());
				} catch (UnknownHostException e) {
					Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,e.getMessage());
					throw new Exception(e.getMessage());
				} catch (IOException e) {
					Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,e.getMessage());
					throw new NgxPushConnectException(e.getMessage());
				}
				
				try {
					// Binding applies the HTTP params, including the read timeout, to the new
					// socket.
					conn.bind(socket, params);
				} catch (IOException e) {
					Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,e.getMessage());
					throw new NgxPushConnectException(e.getMessage());
				}
			}
			// Both conditional headers are set again before each request, because the previous
			// response and its messages may have changed the tag and time.
			try {
				HttpResponse response = null;

				//每次执行请求之前，设置其读取最近一次接收信息时间
				
				//将If-None-Match头字段设置为上次接收的标签
				request.setHeader(NgxPushClientConstants.IF_NONE_MATCH, msgcallback.getLastMsgParams().getMsgTag());
				//将If-Modified-Since头字段设置为上次接收的时间
				request.setHeader(NgxPushClientConstants.IF_MODIFIED_SINCE, msgcallback.getLastMsgParams().getMsgTime());
				Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG, "last message time:" + msgcallback.getLastMsgParams().getMsgTime()+"; last Etag:"+msgcallback.getLastMsgParams().getMsgTag());
				//发送http请求，接收服务器响应并进行后处理
				response = httpexecutor.execute(request, conn, context);
				httpexecutor.postProcess(response, httproc, context);
				
				// parseResponse records the headers before the body reaches the parser, so a tag
				// or time inside the last message overrides the response's Etag and Last-Modified.
				String contentResponse = parseResponse(response);
				
				//将返回的响应内容发给消息处理
				if (contentResponse != null)
					msgcallback.onTextMessage(contentResponse);
				
				hasConnected=true;

			} catch (HttpException e) {
				Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"HttpException: "+e.getMessage());
				throw new NgxPushDisconnectedException(e.getMessage());
			} catch (SocketTimeoutException e) {
				/**
				 *定义超时时间，当接收服务器消息没有消息时，在读消息方法阻塞其指定超时时间。超时异常后，
				 * 能进行下一次request操作， 该超时时间为响应服务器超时时间，然后继续while循环，进行新请求*
				 */
				Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"SocketTimeoutException: "+e.toString());
				// A read timeout counts as an empty poll, and the loop sends a new request. This
				// catch must stay ahead of the IOException catch, because SocketTimeoutException
				// is a subclass and would otherwise be reported as a disconnect.
				hasConnected=true;
			} catch (IOException e) {
				Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"IOException: "+e.getMessage());
				throw new NgxPushDisconnectedException(e.getMessage());
			} catch (Exception e) {
				// Access-control and disconnect exceptions thrown by parseResponse pass through
				// here unchanged.
				Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"Exception: "+e.getMessage());
				throw e;
			} finally {
				// Closing after every request, on success or failure, makes the next pass open a
				// new socket.
				if (conn != null && conn.isOpen()) // 每次请求后关闭连接
					conn.close();
			}
		}
		// Reached only after destroy clears the flag, and the value returned is always null.
		return null;
	}

	/**
	 * 解析响应内容及头字段信息
	 * 
	 * @param response
	 * @return
	 * @throws NgxPushSACException 
	 */
	private String parseResponse(HttpResponse response)
			throws NgxPushSACException, NgxPushDisconnectedException {

		String contentResponse = null;

		// Etag and Last-Modified are saved for every status, including 304. A 200 gives the body
		// as UTF-8 text, and a 304 gives null so the loop polls again. Any other status is an
		// access-control error when an explain header says so, for example "token isn't set.", and
		// a disconnect otherwise.
		StatusLine statusline = response.getStatusLine();
		
		Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG, statusline.toString());

		// 接收并解析返回信息头字段
		getResponseHeader(response);
		
		// 对不同类型的请求结果进行分类处理
		if (statusline.getStatusCode() == HttpStatus.SC_OK) {
			// 成功接收到新信息
			// 接收到的返回内容，可能是节点消息记录数组，也可能是单个消息封装对象
			HttpEntity contentEntity = response.getEntity();
			// A body that cannot be read is reported as a disconnect carrying the status line.
			try {
				contentResponse = EntityUtils.toString(contentEntity, "utf-8");
			} catch (ParseException e) {
				throw new NgxPushDisconnectedException("EntityUtils:"+statusline.toString());
			} catch (IOException e) {
				throw new NgxPushDisconnectedException("EntityUtils:"+statusline.toString());
			}

		} else if (statusline.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
			// 等待超时内没有新信息，继续下一次请求
		} else if (isSACResponse(response)) {
			// Access Control Token错误，进入流程中断状态
			throw new NgxPushSACException(NgxPushClientConstants.SACERR_STRING+" OR "+NgxPushClientConstants.TOKENNEED_STRING);
		} else {
			// 其他返回状态，如服务器内部错误，服务器关闭连接
			// 服务器关闭连接，立刻发出异常信号
			throw new NgxPushDisconnectedException(statusline.toString());
		}

		return contentResponse;

	}

	/**
	 * 接收并保存每次服务器返回的时间和标签内容
	 * 
	 * @param response
	 */
	private void getResponseHeader(HttpResponse response) {
		//获取本次请求返回的最近消息时间及Etag时间戳
		Header headerTime = response.getLastHeader(NgxPushClientConstants.LAST_MODIFIED);
		// getLastHeader takes the last occurrence of a repeated header. An absent header leaves
		// the stored value unchanged.
		if(headerTime!=null)
		 msgcallback.getLastMsgParams().setMsgTime(headerTime.getValue());
		Header headerEtag = response.getLastHeader(NgxPushClientConstants.ETAG);
        if(headerEtag!=null) 
          msgcallback.getLastMsgParams().setMsgTag(headerEtag.getValue());
	}


	/**
	 * 是否为Ngx Push的Access Control Token错误头字段错误信息
	 * 
	 * @param response
	 * @return
	 */
	private boolean isSACResponse(HttpResponse response) {

		Header[] headers = response
				.getHeaders(NgxPushClientConstants.NGXEXPLAIN_STRING);
		// Returns true at the first explain header matching either error text, compared
		// case-insensitively. With no explain header it returns false.
		for (Header item : headers) {
			Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG, item.getValue());
			if (item.getValue().equalsIgnoreCase(
					NgxPushClientConstants.SACERR_STRING))
				return true;
			if (item.getValue().equalsIgnoreCase(
					NgxPushClientConstants.TOKENNEED_STRING))
				return true;
		}
		return false;
	}

}
