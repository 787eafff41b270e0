/*
 * Mutable record of one courseware file and the page currently shown; strings default to empty and
 * pages to 1. Packager.fileDoc fills it from JSON and derives the type flags.
 * Packager.createFileDataJSON and pageSendData write it back. clone gives the copy its own
 * pagesAddr list, and toString dumps every field as one flat JSON object.
 */
package com.gardavex.whiteboardsdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件:房间文件的信息和当前显示的页
 */
public class ShareDoc implements Cloneable {
    /**
     * Strings start empty, so getters return non-null until a setter stores null; only setFiletype
     * and setSwfpath turn null into an empty string.
     */
    private String fileid = "";
    private String filename = "";
    private String filetype = "";
    private String swfpath = "";
    private String cospdfpath = "";
    private String baseurl = "";
    /**
     * Page and slide counters start at 1 and step counters at 0, the same fallbacks fileDoc uses.
     */
    private int pagenum = 1;
    private int currentPage = 1;
    private int pptslide = 1;
    private int pptstep = 0;
    private int steptotal = 0;
    private int type = 0;
    private int isContentDocument = 0;
    /**
     * generalFile true with the other three flags false is the state fileDoc derives for a file
     * that is none of dynamic, H5 or media.
     */
    private boolean generalFile = true;
    private boolean dynamicPPT = false;
    private boolean h5Document = false;
    private boolean media = false;
    /**
     * "default" makes SignalingUtils.pubShowPageSignaling send ShowPage rather than
     * ExtendShowPage.
     */
    private String sourceInstanceId = "default";
    private ArrayList<String> pagesAddr = new ArrayList<>();

    public String getFileid() { return fileid; }
    public void setFileid(String fileid) { this.fileid = fileid; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getFiletype() { return filetype; }
    /**
     * Mapping null to empty keeps isVideo, isGif, isSvg and isHtml working, since they call
     * equalsIgnoreCase on filetype.
     */
    public void setFiletype(String filetype) { this.filetype = filetype == null ? "" : filetype; }
    public String getSwfpath() { return swfpath; }
    public void setSwfpath(String swfpath) { this.swfpath = swfpath == null ? "" : swfpath; }
    public String getCospdfpath() { return cospdfpath; }
    public void setCospdfpath(String cospdfpath) { this.cospdfpath = cospdfpath; }
    public String getBaseurl() { return baseurl; }
    public void setBaseurl(String baseurl) { this.baseurl = baseurl; }
    public int getPagenum() { return pagenum; }
    public void setPagenum(int pagenum) { this.pagenum = pagenum; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public int getPptslide() { return pptslide; }
    public void setPptslide(int pptslide) { this.pptslide = pptslide; }
    public int getPptstep() { return pptstep; }
    public void setPptstep(int pptstep) { this.pptstep = pptstep; }
    public int getSteptotal() { return steptotal; }
    public void setSteptotal(int steptotal) { this.steptotal = steptotal; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIsContentDocument() { return isContentDocument; }
    public void setIsContentDocument(int isContentDocument) { this.isContentDocument = isContentDocument; }
    public boolean isGeneralFile() { return generalFile; }
    public void setGeneralFile(boolean generalFile) { this.generalFile = generalFile; }
    public boolean isDynamicPPT() { return dynamicPPT; }
    public void setDynamicPPT(boolean dynamicPPT) { this.dynamicPPT = dynamicPPT; }
    public boolean isH5Document() { return h5Document; }
    public void setH5Document(boolean h5Document) { this.h5Document = h5Document; }
    public boolean isMedia() { return media; }
    public void setMedia(boolean media) { this.media = media; }
    public String getSourceInstanceId() { return sourceInstanceId; }
    public void setSourceInstanceId(String sourceInstanceId) { this.sourceInstanceId = sourceInstanceId; }
    public ArrayList<String> getPagesAddr() { return pagesAddr; }
    /**
     * The given list is stored as is, not copied.
     */
    public void setPagesAddr(ArrayList<String> pagesAddr) { this.pagesAddr = pagesAddr; }

    //按文件类型判断
    public boolean isVideo() {
        // Case is ignored; unlike fileDoc's media default, this list includes mov and leaves out
        // the audio types mp3 and wav.
        return filetype.equalsIgnoreCase("mp4") || filetype.equalsIgnoreCase("webm") || filetype.equalsIgnoreCase("mov");
    }

    public boolean isGif() {
        return filetype.equalsIgnoreCase("gif");
    }

    public boolean isSvg() {
        return filetype.equalsIgnoreCase("svg");
    }

    public boolean isHtml() {
        // && binds tighter than ||, so html or htm alone qualifies while zip also needs
        // h5Document: "zip" with h5Document false gives false.
        return filetype.equalsIgnoreCase("html") || filetype.equalsIgnoreCase("htm") || filetype.equalsIgnoreCase("zip") && h5Document;
    }

    @Override
    public ShareDoc clone() {
        try {
            // super.clone copies every field shallowly; pagesAddr then gets its own list, so pages
            // added to the copy leave the original unchanged while the strings inside stay shared.
            ShareDoc doc = (ShareDoc) super.clone();
            doc.pagesAddr = new ArrayList<>(pagesAddr);
            return doc;
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    //课件的 json 文本(与 Packager.createFileDataJSON 相同)
    @Override
    public String toString() {
        // Unlike createFileDataJSON, this also writes the four type flags and sourceInstanceId.
        // Fed back to fileDoc, the text restores every field except sourceInstanceId, and
        // generalFile is derived again rather than read.
        JSONObject json = new JSONObject();
        try {
            json.put("fileid", fileid);
            json.put("filename", filename);
            json.put("filetype", filetype);
            json.put("swfpath", swfpath);
            json.put("cospdfpath", cospdfpath);
            json.put("baseurl", baseurl);
            json.put("pagenum", pagenum);
            json.put("currpage", currentPage);
            json.put("pptslide", pptslide);
            json.put("pptstep", pptstep);
            json.put("steptotal", steptotal);
            json.put("type", type);
            json.put("isContentDocument", isContentDocument);
            json.put("isGeneralFile", generalFile);
            json.put("isDynamicPPT", dynamicPPT);
            json.put("isH5Document", h5Document);
            json.put("isMedia", media);
            json.put("sourceInstanceId", sourceInstanceId);
            json.put("pagesAddr", new JSONArray(pagesAddr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
