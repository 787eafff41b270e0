/*
 * Lazily created singleton holding the host, port and scheme used to build HTTP API URLs. setHost
 * and setPort change the target, and getUrl joins the parts with a path. destroy restores the
 * defaults and drops the instance, so the next getmInstance call builds a new one.
 */
package gardavex.room;

public class CHUrl {
    private static CHUrl mInstance;
    //http请求对应的域名和端口
    public String mHost = "api.classroom.example";
    public int mPort = 443;
    //http请求方式
    public String HTTP = "https://";

    public final String WEBFUNC_CHECHROOM = "/ClientAPI/checkroom";

    public String getUrl(String function) {
        if (mPort == 80) {
            HTTP = "http://";
        } else if (mPort == 443) {
            HTTP = "https://";
        }
        return HTTP + mHost + ":" + mPort + function;
    }

    public static CHUrl getmInstance() {
        if (mInstance == null) {
            synchronized (CHUrl.class) {
                if (mInstance == null) {
                    mInstance = new CHUrl();
                }
            }
        }
        return mInstance;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setPort(int port) {
        mPort = port;
    }

    /**
     * The fields are reset on the current object before the static reference is cleared. Callers
     * still holding the old object see the defaults.
     */
    public void destroy() {
        HTTP = "https://";
        mHost = "api.classroom.example";
        mPort = 443;
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
