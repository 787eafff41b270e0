/*
 * Sorts a shared document into one display category by running a fixed chain of checks over its
 * flags and paths, and the first check that matches wins. Each check also works on its own and
 * returns false for a null document.
 */
package com.gardavex.whiteboardsdk.utils;

import android.text.TextUtils;

import com.gardavex.whiteboardsdk.model.ShareDoc;

public class CHDocumentUtil {

    public enum DOCUMENT_TYPE {
        WHITEBOARD,
        WEBVIEW,
        PDF,
        IMAGE,
        MP4,
        MP3,
    }

    /**
     * The order settles overlaps: a doc with file id "0" is WHITEBOARD even if other flags are
     * set, and a doc that matches nothing, including null, falls through to IMAGE.
     */
    public static DOCUMENT_TYPE documentType(ShareDoc doc) {
        if (isWhiteboard(doc)) {
            return DOCUMENT_TYPE.WHITEBOARD;
        } else if (isWebView(doc)) {
            return DOCUMENT_TYPE.WEBVIEW;
        } else if(isPDFView(doc)) {
            return DOCUMENT_TYPE.PDF;
        } else if(isMp4(doc)) {
            return DOCUMENT_TYPE.MP4;
        } else if(isMp3(doc)) {
            return DOCUMENT_TYPE.MP3;
        } else {
            return DOCUMENT_TYPE.IMAGE;
        }
    }

    public static boolean isWebView(ShareDoc doc) {
        if(doc == null) {
            return false;
        }
        boolean bRet = doc.isDynamicPPT() || // 动态ppt
                doc.isH5Document() || // H5文档
                doc.isSvg() || // svg文档
                doc.isGif() ||  //  gif文档,
                doc.isHtml()
                ;
        return bRet;
    }

    public static boolean isWhiteboard(ShareDoc doc) {
        if(doc == null) {
            return false;
        }
        return ("0".equals(doc.getFileid()));
    }

    public static boolean isDefault(ShareDoc doc) {
        if(doc == null) {
            return false;
        }
        return doc.getType() == 1;
    }

    public static boolean isPDFView(ShareDoc doc) {
        if(doc == null)
            return false;
        // A PDF is recognised either by the suffix of its swf path or by any non-empty cospdf
        // path, whatever that path's suffix.
        if(doc.getSwfpath().endsWith(".pdf")) {
            return true;
        }
        return !TextUtils.isEmpty(doc.getCospdfpath());
    }
    
    public static boolean isMp4(ShareDoc doc) {
        if(doc == null) {
            return false;
        }
        return doc.isMedia() && doc.isVideo();
    }

    public static boolean isMp3(ShareDoc doc) {
        if(doc == null) {
            return false;
        }
        // Every media doc that reaches these checks is either MP4 or MP3, decided only by the
        // video flag.
        return (doc.isMedia() && !doc.isVideo());
    }

}
