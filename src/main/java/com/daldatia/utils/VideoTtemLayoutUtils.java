/*
 * Gives every video view in the list the full size of the center layout, pinned to its bottom and
 * centered horizontally. Each view's surface is sized to fit inside that area at the ratio stored
 * in RoomInfo.
 */
package com.daldatia.utils;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldatia.view.video.CHVideoView;
import com.ralvovo.bean.RoomInfo;

import java.util.ArrayList;

/**
 * 视频展示处理类
 *
 */
public class VideoTtemLayoutUtils {

    /**
     * 桌面上少于3个人
     * @param mVideoList
     * @param mVideoCenterLayout
     */
    public static void screenLessThree(ArrayList<CHVideoView> mVideoList, FrameLayout mVideoCenterLayout) {
        for (int i=0;i<mVideoList.size();i++){
            CHVideoView videoView = mVideoList.get(i);
            // The cast requires each view to sit in a RelativeLayout; other layout params throw
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            // The center size is read once per view but is the same for every view, and it must be
            // an explicit pixel size for the arithmetic below.
            int video_center_width = mVideoCenterLayout.getLayoutParams().width;
            int video_center_height = mVideoCenterLayout.getLayoutParams().height;

            // surface_w takes hid_ratio and surface_h takes wid_ratio; both must be nonzero, or
            // the divisions below throw ArithmeticException.
            int surface_w = RoomInfo.getInstance().getHid_ratio() ;
            int surface_h = RoomInfo.getInstance().getWid_ratio();

            // Width that fills the full height at that ratio. With hid_ratio 9, wid_ratio 16 and a
            // 1000x450 center, 450*16/9 = 800 fits, giving 800x450. In a 600x450 center 800 is too
            // wide, so the height becomes 9*600/16 = 337 by integer division, giving 600x337.
            int init_surface_w = video_center_height*surface_h/surface_w;
            if(init_surface_w <= video_center_width){
                videoView.setSurfaceViewSize(init_surface_w,video_center_height);
            } else {
                int init_surface_h = (surface_w*video_center_width)/surface_h;
                videoView.setSurfaceViewSize(video_center_width,init_surface_h);
            }

            videoView.setScalingType(1);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            // The view itself takes the whole center area, whatever surface size was computed
            // above.
            layoutParams.width = video_center_width;
            layoutParams.height = video_center_height;
            videoView.setLayoutParams(layoutParams);

        }

    }


}
