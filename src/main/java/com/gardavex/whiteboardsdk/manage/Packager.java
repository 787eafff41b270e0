/*
 * Converts courseware between ShareDoc and the JSON used by the ShowPage and DocumentChange
 * signals and by the room file list. fileDoc is the single reader of file fields and also derives
 * the type flags. pageDoc wraps fileDoc for a full signal and lets the outer flags override.
 * pageSendData and createFileDataJSON write the same two-level shape back. AddCourseware runs each
 * room file through fileDoc into GardaVexWhiteBoardKit's document list.
 */
package com.gardavex.whiteboardsdk.manage;

import com.gardavex.whiteboardsdk.model.ShareDoc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件与信令数据之间的转换。ShowPage / DocumentChange 的数据:
 * {"sourceInstanceId", "isGeneralFile", "isMedia", "isDynamicPPT", "isH5Document", "isDel",
 * "filedata": {"fileid", "filename", "filetype", "currpage", "pagenum", "pptslide", "pptstep",
 * "steptotal", "swfpath", "baseurl", "cospdfpath", "isContentDocument", "type", "pagesAddr"}}
 * 房间文件列表(getroomfile 的 roomfile)每项为 filedata 的字段(页数键为 pagenum)。
 */
public class Packager {

    /**
     * Returns null when data or its filedata object is missing. Each outer flag that is present
     * replaces the one fileDoc derived; an absent one keeps the derived value, because the current
     * value is passed as optBoolean's fallback.
     */
    public static ShareDoc pageDoc(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject filedata = data.optJSONObject("filedata");
        if (filedata == null) {
            return null;
        }
        ShareDoc doc = fileDoc(filedata);
        // A missing sourceInstanceId becomes "default", the value pubShowPageSignaling sends as
        // ShowPage.
        doc.setSourceInstanceId(data.optString("sourceInstanceId", "default"));
        doc.setGeneralFile(data.optBoolean("isGeneralFile", doc.isGeneralFile()));
        doc.setMedia(data.optBoolean("isMedia", doc.isMedia()));
        doc.setDynamicPPT(data.optBoolean("isDynamicPPT", doc.isDynamicPPT()));
        doc.setH5Document(data.optBoolean("isH5Document", doc.isH5Document()));
        return doc;
    }

    /**
     * doc must not be null here, since its getters are read before createFileDataJSON's null
     * check. A JSON error is printed and the partly filled object is still returned.
     */
    public static JSONObject pageSendData(ShareDoc doc) {
        JSONObject data = new JSONObject();
        try {
            data.put("sourceInstanceId", doc.getSourceInstanceId());
            data.put("isGeneralFile", doc.isGeneralFile());
            data.put("isMedia", doc.isMedia());
            data.put("isDynamicPPT", doc.isDynamicPPT());
            data.put("isH5Document", doc.isH5Document());
            data.put("filedata", createFileDataJSON(doc));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null doc yields an empty object. The four type flags and sourceInstanceId are not written
     * here; pageSendData puts them in the outer object.
     */
    public static JSONObject createFileDataJSON(ShareDoc doc) {
        JSONObject filedata = new JSONObject();
        if (doc == null) {
            return filedata;
        }
        try {
            filedata.put("fileid", doc.getFileid());
            filedata.put("filename", doc.getFilename());
            filedata.put("filetype", doc.getFiletype());
            filedata.put("currpage", doc.getCurrentPage());
            filedata.put("pagenum", doc.getPagenum());
            filedata.put("pptslide", doc.getPptslide());
            filedata.put("pptstep", doc.getPptstep());
            filedata.put("steptotal", doc.getSteptotal());
            filedata.put("swfpath", doc.getSwfpath());
            filedata.put("baseurl", doc.getBaseurl());
            filedata.put("cospdfpath", doc.getCospdfpath());
            filedata.put("isContentDocument", doc.getIsContentDocument());
            filedata.put("type", doc.getType());
            filedata.put("pagesAddr", new JSONArray(doc.getPagesAddr()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filedata;
    }

    //房间文件列表加入课件库
    public static void AddCourseware(Object fileList) {
        // Anything that is not a JSONArray, null included, is ignored; non-object entries are
        // skipped below.
        if (!(fileList instanceof JSONArray)) {
            return;
        }
        JSONArray files = (JSONArray) fileList;
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            if (file != null) {
                GardaVexWhiteBoardKit.getInstance().addDocList(fileDoc(file));
            }
        }
    }

    /**
     * optString yields an empty string for a missing key; currpage, pagenum and pptslide fall back
     * to 1 and the other counters to 0.
     */
    static ShareDoc fileDoc(JSONObject file) {
        ShareDoc doc = new ShareDoc();
        doc.setFileid(file.optString("fileid"));
        doc.setFilename(file.optString("filename"));
        doc.setFiletype(file.optString("filetype"));
        doc.setCurrentPage(file.optInt("currpage", 1));
        doc.setPagenum(file.optInt("pagenum", 1));
        doc.setPptslide(file.optInt("pptslide", 1));
        doc.setPptstep(file.optInt("pptstep", 0));
        doc.setSteptotal(file.optInt("steptotal", 0));
        doc.setSwfpath(file.optString("swfpath"));
        doc.setBaseurl(file.optString("baseurl"));
        doc.setCospdfpath(file.optString("cospdfpath"));
        doc.setIsContentDocument(file.optInt("isContentDocument", 0));
        doc.setType(file.optInt("type", 0));
        // Either a numeric dynamicppt equal to 1 or a true isDynamicPPT marks the file dynamic;
        // {"dynamicppt":1} alone is enough.
        doc.setDynamicPPT(file.optInt("dynamicppt", 0) == 1 || file.optBoolean("isDynamicPPT", false));
        doc.setH5Document(file.optBoolean("isH5Document", "zip".equalsIgnoreCase(doc.getFiletype())));
        // filetype cannot be null here because setFiletype maps null to an empty string.
        String type = doc.getFiletype().toLowerCase();
        // Without an explicit isMedia, the lowercased type decides: "MP4" becomes "mp4" and counts
        // as media, which makes generalFile false on the next line.
        doc.setMedia(file.optBoolean("isMedia", type.equals("mp4") || type.equals("mp3") || type.equals("webm") || type.equals("wav")));
        // generalFile is always derived, never read from the JSON: it is true only when the file
        // is none of dynamic, H5 or media.
        doc.setGeneralFile(!doc.isDynamicPPT() && !doc.isH5Document() && !doc.isMedia());
        ArrayList<String> pages = new ArrayList<>();
        JSONArray addr = file.optJSONArray("pagesAddr");
        // A missing pagesAddr leaves an empty list, so getPagesAddr returns a list after this
        // method.
        if (addr != null) {
            for (int i = 0; i < addr.length(); i++) {
                pages.add(addr.optString(i));
            }
        }
        doc.setPagesAddr(pages);
        return doc;
    }
}
