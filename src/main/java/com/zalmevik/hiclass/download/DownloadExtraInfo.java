/*
 * Holds the extra data stored with a download task as a JSON string: whether it is a video,
 * whether it holds several files, and its media file list. One constructor starts from a flag. The
 * other parses a string written by toJsonString, so both must use the same keys. Each media entry
 * keeps only its file id, size, URL and suffix name.
 */
package com.zalmevik.hiclass.download;

import com.zalmevik.hiclass.model.CourseDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadExtraInfo {

    private static final String DOWNLOAD_KEY_VIDEO = "DOWNLOAD_KEY_VIDEO";
    private static final String DOWNLOAD_KEY_LIST_MULTI = "DOWNLOAD_KEY_LIST_MULTI";
    private static final String OBJ_LIST = "OBJ_LIST";

    public boolean isMultiList = false;
    /**
     * Defaults to true, the same default the parsing constructor uses when the key is absent.
     */
    private boolean isVideo = true;
    /**
     * Left null by the boolean constructor. The string constructor sets it to a list, which is
     * empty when no array is stored.
     */
    public List<CourseDetailModel.MediaInfo> mediaInfoList;

    public DownloadExtraInfo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public DownloadExtraInfo(String extraInfo) {
        try {
            // If the text is not a JSON object, this throws. The catch then leaves isVideo true,
            // isMultiList false and mediaInfoList null.
            JSONObject jsonObject = new JSONObject(extraInfo);

            isVideo = jsonObject.optBoolean(DOWNLOAD_KEY_VIDEO, true);
            isMultiList = jsonObject.optBoolean(DOWNLOAD_KEY_LIST_MULTI, false);
            JSONArray jsonArray = jsonObject.optJSONArray(OBJ_LIST);

            mediaInfoList = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    CourseDetailModel.MediaInfo mediaInfo = new CourseDetailModel.MediaInfo();
                    // Throws if an entry is not an object. That ends the loop early and keeps the
                    // entries read so far.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // The opt getters fall back to defaults for missing keys, so an entry with
                    // some keys absent still yields a MediaInfo.
                    mediaInfo.setFileId(jsonObject1.optLong("FILEID"));
                    mediaInfo.setSize(jsonObject1.optLong("SIZE"));
                    mediaInfo.setUrl(jsonObject1.optString("URL"));
                    mediaInfo.setSuffixName(jsonObject1.optString("SUFFIXNAME"));
                    mediaInfoList.add(mediaInfo);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DOWNLOAD_KEY_VIDEO, isVideo);
            jsonObject.put(DOWNLOAD_KEY_LIST_MULTI, isMultiList);

            // An empty or null list writes no OBJ_LIST key at all. The parsing constructor then
            // produces an empty list.
            if (mediaInfoList != null && mediaInfoList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mediaInfoList.size(); i++) {
                    CourseDetailModel.MediaInfo mediaInfo = mediaInfoList.get(i);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("FILEID", mediaInfo.getFileId());
                    jsonObject1.put("SIZE", mediaInfo.getSize());
                    jsonObject1.put("URL", mediaInfo.getUrl());
                    jsonObject1.put("SUFFIXNAME", mediaInfo.getSuffixName());
                    jsonArray.put(jsonObject1);
                }
                jsonObject.put(OBJ_LIST, jsonArray);
            }
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Reached only when a put throws. An empty string is not valid JSON, so parsing it back
        // gives all defaults and a null list.
        return "";
    }

}
