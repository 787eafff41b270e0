package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.ShareButtomDialogAdapter;
import com.zalmevik.hiclass.model.ShareBean;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends Dialog implements ShareButtomDialogAdapter.OnChildClickListener, View.OnClickListener {
    private Context mContext;
    //RecyclerView控件
    private RecyclerView mRvApp;
    private TextView mTvCancle;
    //app数据源
    private List<ShareBean> mShareApps;
    /**
     * May stay null; both callbacks check for null, so events are dropped when no listener has
     * been set.
     */
    public OnItemClickListener mItemClickListener;

    private static final String PM_WEIXIN = "com.tencent.mm";
    private static final String ICON_WEIXIN = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String PM_XINHONG = "com.zalmevik.kdweibo.client";
    private static final String ICON_XINHONG = "com.yunzhijia.contact.ThirstIntentToPersonContactActivity";


    public ShareBottomDialog(Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_share);
        initView();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void initView() {
        mRvApp = findViewById(R.id.recycle_view);
        mTvCancle = findViewById(R.id.tv_cancle);
        mTvCancle.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        //RecycleView 应用Gridlayout 样式，按2列排列
        mRvApp.setLayoutManager(layoutManager);
        //加载数据
        mShareApps = getCanableShareApp(getContext(), "image/*", null);
        //设置适配器及相应代码实现
        ShareButtomDialogAdapter mShareAppAdapter = new ShareButtomDialogAdapter(mShareApps);
        mRvApp.setAdapter(mShareAppAdapter);
        mShareAppAdapter.setOnChildlistener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The width is the full display width in pixels, so the dialog spans the screen instead of
        // the theme's default width; with gravity BOTTOM it sits at the lower edge.
        params.width = windowManager.getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.BottomDialog_Animation); //添加动画

    }


    /**
     * 获取图片分享类型的应用列表
     *
     * @param className 获取指定的应用，没有就获取全部的列表
     */
    public List<ShareBean> getCanableShareApp(Context context, String type, String[] className) {
        List<ShareBean> shareList = new ArrayList<ShareBean>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category for
        // this implicit ACTION_SEND intent.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            PackageManager pm = context.getPackageManager();
            ActivityInfo activityInfo = ri.activityInfo;
            // Matching uses the activity class name only, so every other share target is skipped
            // whatever its package. If neither activity is installed, the returned list is empty.
            if (ICON_WEIXIN.equals(activityInfo.name) || ICON_XINHONG.equals(activityInfo.name)) {
                ShareBean shareBean = new ShareBean();
                shareBean.setAppName(activityInfo.loadLabel(pm).toString());
                shareBean.setPackageName(activityInfo.packageName);
                shareBean.setClassName(activityInfo.name);
                shareBean.setIcon(activityInfo.loadIcon(pm));
                // A non-empty className array is compared with the bean's package name, not its
                // class name. Each equal entry adds the bean once, so a package listed twice
                // appears twice. For example, className {"a", "a"} with a matching package "a"
                // yields two identical entries.
                if (className != null && className.length > 0) {
                    for (int n = 0; n < className.length; n++) {
                        if (shareBean.getPackageName().equals(className[n])) {
                            shareList.add(shareBean);
                        }
                    }
                } else {
                    shareList.add(shareBean);
                }
            }
        }
        return shareList;
    }


    @Override
    public void onChildClick(ShareBean bean) {
        if (null != mItemClickListener) {
            mItemClickListener.onItemClick(bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mItemClickListener) {
            mItemClickListener.onBottomDialogHide();
        }
    }

    public interface OnItemClickListener {
        /**
         * RecyclerView点击条目事件
         */
        void onItemClick(ShareBean bean);
        void onBottomDialogHide();
    }
}
