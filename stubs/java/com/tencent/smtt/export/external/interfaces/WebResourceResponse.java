// Stand-in for the X5 web view SDK (com.tencent.smtt.export.external.interfaces.WebResourceResponse):
// the system's response, which the stand-in's web view hands to its system WebView.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
