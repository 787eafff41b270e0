/*
 * Maps a file extension, ignoring case, to the viewer category used for courseware; null, empty
 * and every unlisted extension fall to IMAGE.
 */
package com.ralvovo.tools;

/**
 * 按文件类型区分课件
 */
public class DocumentUtil {

    public enum DOCUMENT_TYPE {
        WHITEBOARD, WEBVIEW, PDF, IMAGE, MP4, MP3
    }

    public static DOCUMENT_TYPE documentType(String filetype) {
        // For example, "PPTX" lowercases to "pptx" and returns PDF, while "GIF" returns WEBVIEW
        // rather than IMAGE.
        String type = filetype == null ? "" : filetype.toLowerCase();
        switch (type) {
            case "whiteboard":
                return DOCUMENT_TYPE.WHITEBOARD;
            case "zip":
            case "html":
            case "htm":
            case "svg":
            case "gif":
                return DOCUMENT_TYPE.WEBVIEW;
            case "pdf":
            case "ppt":
            case "pptx":
            case "doc":
            case "docx":
                return DOCUMENT_TYPE.PDF;
            case "mp4":
            case "webm":
                return DOCUMENT_TYPE.MP4;
            case "mp3":
            case "wav":
                return DOCUMENT_TYPE.MP3;
            default:
                return DOCUMENT_TYPE.IMAGE;
        }
    }
}
