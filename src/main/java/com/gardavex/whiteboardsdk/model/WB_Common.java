/*
 * Immutable pairing of a message id and a whiteboard id with the payload BrushUtil.addAction
 * builds; toString returns that payload's text.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONObject;

/**
 * 一条白板画笔信令(SharpsChange)的内容,toString 为发送的 json
 */
public class WB_Common {
    private final String id;
    private final String whiteboardID;
    private final JSONObject data;

    public WB_Common(String id, String whiteboardID, JSONObject data) {
        this.id = id;
        this.whiteboardID = whiteboardID;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getWhiteboardID() {
        return whiteboardID;
    }

    @Override
    public String toString() {
        // The text is produced on each call from the stored object, which was not copied, so later
        // edits to that object show up.
        return data.toString();
    }
}
