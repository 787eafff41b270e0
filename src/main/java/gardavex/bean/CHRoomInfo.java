/*
 * Builds a room description from a server JSON object, copying its id, type, company, control and
 * group fields along with the room's video size, frame rate and video count limits.
 */
package gardavex.bean;

import com.resources.utils.Tools;

import org.json.JSONObject;

public class CHRoomInfo {
    public String mRoomId;
    public int mRoomType = -1;
    public String mCompanyid;
    public String chairmancontrol;
    public int mMaxvideo;
    public int videowidth;
    public int videoheight;
    public int videoframerate;
    public String grouproom;


    public CHRoomInfo(JSONObject info) {
        mRoomId = Tools.optString(info, "serial");
        // optInt returns 0 when "roomtype" is missing or not numeric, so the -1 default is always
        // overwritten here.
        mRoomType = info.optInt("roomtype");
        mCompanyid = Tools.optString(info, "companyid");
        chairmancontrol = Tools.optString(info, "chairmancontrol");
        mMaxvideo = info.optInt("maxvideo");
        // Type 3 rooms read their size from auto_video.high. If either nested object is absent,
        // width and height stay 0. Other types read videowidth and videoheight from the top level.
        if (mRoomType == 3) {
            JSONObject autoVideo = info.optJSONObject("auto_video");
            if (autoVideo != null) {
                JSONObject high = autoVideo.optJSONObject("high");
                if (high != null) {
                    videowidth = high.optInt("videowidth");
                    videoheight = high.optInt("videoheight");
                }
            }
        } else {
            videowidth = info.optInt("videowidth");
            videoheight = info.optInt("videoheight");
        }
        videoframerate = info.optInt("videoframerate");
        grouproom = Tools.optString(info, "grouproom");
    }

}
