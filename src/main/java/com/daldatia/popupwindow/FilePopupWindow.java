/*
 * Shows the room's document list as a tall panel pinned to the top-right corner, with buttons to
 * add an image from the camera or the album. Each showPop inflates a fresh view and a new
 * FileAdapter from GardaVexWhiteBoardKit's current document info, so nothing from an earlier
 * showing is reused. refreshList reloads that info into the live adapter only while the panel is
 * showing. dismiss clears the window, so refreshes stop until the next show.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.FileAdapter;
import com.daldatia.manage.RecyclerLinearManager;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.utils.ScreenUtils;

/**
 * 课件库：房间的全部课件（打开、播放、删除），以及拍照/相册上传图片课件。
 */
public class FilePopupWindow {
    private static FilePopupWindow mInstance;
    private PopupWindow mPopupWindow;
    private FileAdapter mAdapter;

    public static synchronized FilePopupWindow getInstance() {
        if (mInstance == null) {
            mInstance = new FilePopupWindow();
        }
        return mInstance;
    }

    /**
     * context must be an Activity that also implements UploadPhotoListener, because it is cast to
     * both.
     */
    public void showPop(final Context context, View anchor) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_file, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_file);
        recyclerView.setLayoutManager(new RecyclerLinearManager(context));
        mAdapter = new FileAdapter(context, GardaVexWhiteBoardKit.getInstance().getAllDocinfo());
        recyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.tv_file_camera).setOnClickListener(v -> {
            // The panel closes before the camera or album upload is started.
            dismiss();
            ((UploadPhotoListener) context).uploadCamera();
        });
        view.findViewById(R.id.tv_file_album).setOnClickListener(v -> {
            dismiss();
            ((UploadPhotoListener) context).uploadPhoto();
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.getInstance().getScreenSize()[1] - ScreenUtils.getInstance().dp2px(55), true);
        mPopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
    }

    //课件增删、打开状态变化后刷新
    public void refreshList() {
        // mAdapter is always set whenever the window exists, because showPop assigns both.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mAdapter.setShareDocList(GardaVexWhiteBoardKit.getInstance().getAllDocinfo());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
