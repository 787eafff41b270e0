/*
 * Builds the HTTP client layer the handlers use. A static block fills one HttpParams object with
 * timeouts, socket options, connection limits, HTTP/1.1 and the user agent, and registers plain
 * http on port 80 and https on port 443. getCm lazily creates one thread-safe connection manager.
 * getHttpClient lazily creates one shared client on it, with double-checked locking on the class.
 * getMultiHttpClient makes a new client on the same manager for each call. shutdown clears both
 * fields, so the next getHttpClient builds a new manager and a new client.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientPool {
    /**
     * Used for each client's maximum number of redirects.
     */
    public static final int MAX_REDIRECTS = 50;
    /** * ConnectTimeout (http.connection.timeout), that is the timeout in milliseconds */
    private static final int CONNECT_TIMEOUT = 10000;
    /** * timeout (http.socket.timeout), that is the timeout for waiting for data in milliseconds */
    private static final int READ_TIMEOUT = 10000;
    
    /**
     * One params object is passed to the manager and every client, and setConnectTimeout changes
     * it in place.
     */
    private static HttpParams httpParams = new BasicHttpParams();
    /**
     * volatile lets the double-checked locking in getCm see a fully built manager without taking
     * the lock.
     */
    private static volatile ThreadSafeClientConnManager cm;
    private static SchemeRegistry schemeRegistry;
    /**
     * Limit used by HttpClientHandler for its own recursive retries.
     */
    public static final int RETRYTIMES = 3;
    
    /**
     * volatile for the same double-checked locking in getHttpClient.
     */
    private static volatile DefaultHttpClient client;
    
    static {
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        // Up to 100 connections to one route and 200 in total across the pool.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams,new ConnPerRouteBean(100));
        ConnManagerParams.setMaxTotalConnections(httpParams, 200);
        // Set the specified user agent and register standard protocols.
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // Expect: 100-continue is turned off, so a POST body is sent without waiting for the
        // server to agree first.
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    }

    private static ThreadSafeClientConnManager getCm() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value.
        ThreadSafeClientConnManager m = cm;
        if (m == null) {
            synchronized (HttpClientPool.class) {
                // Read again under the lock, since another thread may have created the manager
                // after the first check.
                m = cm;
                if (m == null) {
                    m = new ThreadSafeClientConnManager(httpParams,schemeRegistry);
                    cm = m;
                }
            }
        }
        return m;
    }
    
    public static DefaultHttpClient getHttpClient(){
    	DefaultHttpClient c = client;
    	if(c==null){
    		synchronized (HttpClientPool.class) {
    			c = client;
    			// The client is set up completely before it is published to the volatile field, so
    			// other threads never see it half configured.
    			if(c==null){
    				c = new DefaultHttpClient(getCm(), httpParams);
    		        c.setHttpRequestRetryHandler(new HttpRequestRetryHandlerImpl());
    		        setClientRedirectParams(c);
    		        client = c;
    			}
			}
    	}
    	// Expired pooled connections are closed on every call, not only when the client is first
    	// created.
    	c.getConnectionManager().closeExpiredConnections();
    	return c;
    }
    
    /**
     * 设置连接超时时间 单位毫秒
     * 
     * @param timeout
     * @param sotimeout
     */
    public static void setConnectTimeout(int timeout,int sotimeout) {
    	// A value of 0 leaves that timeout unchanged, so setConnectTimeout(0, 5000) changes only
    	// the read timeout.
    	if(timeout!=0){
    		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
    	}
    	if(sotimeout!=0){
    		HttpConnectionParams.setSoTimeout(httpParams, sotimeout);
    	}
    	// This call also creates the shared client if it does not exist yet.
    	getHttpClient().setParams(httpParams);
    }
    /**
     * get a HttpClient Object, recommend this method to send a multi http
     * request in different thread.
     * 
     * @return HttpClient Object
     */
    public static DefaultHttpClient getMultiHttpClient() {
        // A new client on every call, but it shares the connection manager, so its connections
        // count against the same 100 and 200 limits.
        DefaultHttpClient c = new DefaultHttpClient(getCm(), httpParams);
        c.setHttpRequestRetryHandler(new HttpRequestRetryHandlerImpl());
        setClientRedirectParams(c);
        HiLog.v("total clients in pool : " + getCm().getConnectionsInPool());
        c.getConnectionManager().closeExpiredConnections();
        return c;
    }
    
    private static void setClientRedirectParams(DefaultHttpClient c) {
        HttpParams params = c.getParams();
        // Redirects are followed, even circular ones, up to MAX_REDIRECTS.
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
        c.getParams().setIntParameter(ClientPNames.MAX_REDIRECTS, MAX_REDIRECTS);
        c.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
    }

    public static void shutdown() {
        // If the manager was never created, this does nothing; otherwise both fields are set to
        // null so later calls rebuild them.
        if (cm != null) {
            cm.shutdown();
            cm = null;
            client=null;
            HiLog.v("rlease all connections done !");
        }
    }

    /**
     * Shuts the static manager down only when an instance of this class is collected, and does not
     * clear the fields the way shutdown does.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (cm != null) {
            cm.shutdown();
            HiLog.v("rlease all connections done !");
        }
    }
}
