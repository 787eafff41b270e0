/*
 * Builds the subscription URI from push parameters. The push method picks the scheme and a path
 * prefix, the channels are appended as path segments, and the token is the single query parameter.
 */
package com.zalmevik.ngxpushstream.Impl;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.ngxpushstream.PushMessageParams;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建URI
 *
 */
public class NgxPushCreateURI {

	public URI createURI(PushMessageParams params) throws URISyntaxException {
		
		// 创建URI
		String scheme = null;
		String prefixing = "";
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		//根据接收模式设置 scheme和path值，
		switch (params.getPushMethod()) {
		case LONGPOLLING:
			scheme = NgxPushClientConstants.URI_SCHEME;
			prefixing = NgxPushClientConstants.LONGPOLLING_PREFIX;
			break;
		case WEBSOCKET:
			scheme = NgxPushClientConstants.WSURI_SCHEME;
			prefixing = NgxPushClientConstants.WEBSOCKET_PREFIX;
			break;
		// Any other push method leaves the scheme null and the prefix empty, so the path begins
		// with a slash, for example "/news".
		default:
		}
		nvp.add(new BasicNameValuePair(NgxPushClientConstants.TOKEN_FLAG,params.getToken()));
		
		// 带channels的URI路径，Token作为查询参数
		String tokenPath = composePath(prefixing, params.getChannels());
		URI uri = null;
		try {
			// The query is the URL-encoded token, for example token=abc. A syntax error is logged
			// and rethrown to the caller.
			uri = URIUtils.createURI(scheme, params.getHost(),params.getPort(), tokenPath, URLEncodedUtils.format(nvp, "UTF-8"),null);
		} catch (URISyntaxException e) {
			Log.e(NgxPushClientConstants.NGX_PUSH_LOG_TAG,"createURI:"+e.getMessage());
			throw e;
		}
		Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG,uri.toString());

		return uri;
	}

	/**
	 * 创建设定channels的URI路径
	 * 
	 * @param suffixing
	 * @param channels
	 * @return
	 */
	private String composePath(String suffixing, List<String> channels) {

		// The prefix and each channel are trimmed and joined with slashes: prefix "lp" and
		// channels [" news", "chat "] give "lp/news/chat". An empty channel list leaves just the
		// prefix.
		StringBuilder strBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(suffixing))
			strBuilder.append(suffixing.trim());
		for (Iterator<String> i = channels.iterator(); i.hasNext();) {
			strBuilder.append("/");
			strBuilder.append(i.next().toString().trim());
		}
		String str = strBuilder.toString();
		Log.d(NgxPushClientConstants.NGX_PUSH_LOG_TAG,str);
		return str;
	}

}
