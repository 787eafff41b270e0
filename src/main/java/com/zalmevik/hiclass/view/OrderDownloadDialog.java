/*
 * A centred confirmation dialog shown before downloads are ordered. Its disclaimer states how many
 * bytes are still to be fetched across one or more DownloadTasks. Both constructors request the
 * no-title feature and set the content view before calling initView, because initView looks up
 * views and computes the size. Confirm dismisses the dialog and then notifies the listener; cancel
 * only dismisses it.
 */
package com.zalmevik.hiclass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class OrderDownloadDialog extends Dialog {
    private static final String TAG = OrderDownloadDialog.class.getSimpleName();

    /**
     * TextView显示预约下载的免责声明
     */
    private TextView showDisclaimerTv;
    private Context mContext;

    private List<DownloadTask> mAppTasks = new ArrayList<>();

    private OnOrderClickListener onContinueClickListener;

    public OrderDownloadDialog(Context context, OnOrderClickListener onContinueListener, DownloadTask task) {
        super(context, R.style.updateall_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_download);
        // A null task leaves the list empty, so the disclaimer is filled with an empty size.
        if (task != null) mAppTasks.add(task);
        onContinueClickListener = onContinueListener;
        initView(context);
    }

    public OrderDownloadDialog(Context context, OnOrderClickListener onContinueListener, List<DownloadTask> appTasks) {
        super(context, R.style.updateall_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_download);
        // The caller's list is kept by reference and must not be null, because initView iterates
        // it.
        mAppTasks = appTasks;
        onContinueClickListener = onContinueListener;
        initView(context);
    }


    public void initView(Context context) {
        mContext = context;
        findViewById(R.id.tv_dlg_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener can open other
                // UI without this dialog in the way.
                OrderDownloadDialog.this.dismiss();
                if (onContinueClickListener != null) onContinueClickListener.onClick(view);
            }
        });
        findViewById(R.id.tv_dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDownloadDialog.this.dismiss();
            }
        });
        showDisclaimerTv = findViewById(R.id.tv_show_disclaimer);

        long packageSize = 0;
        // Sums the remaining bytes. A patch task counts its patch size minus what is already
        // downloaded; any other task counts its app size minus that. Example: a patch of 50 MB
        // with 20 MB done, plus an app of 100 MB with 0 done, gives 30 + 100 = 130 MB.
        for (DownloadTask tasks : mAppTasks)
            packageSize = tasks.isPatchTask() ? packageSize + tasks.getPatchFileSize() - tasks.getDownloadSize() : packageSize + tasks.getAppSize() - tasks.getDownloadSize();
        // Only an empty list uses the empty placeholder; a non-empty list whose sum is 0 still
        // goes through byte2String.
        String displayDisclaimer = mAppTasks.size() == 0 ? String.format(mContext.getString(R.string.order_download_notic_short), "") : String.format(mContext.getString(R.string.order_download_notic_short), UtilTools.byte2String(packageSize));
        showDisclaimerTv.setText(displayDisclaimer);

        // The width comes from a fixed dimension resource rather than the screen width, and the
        // height wraps the content.
        setCancelable(true);
        Resources res = context.getResources();
        int width = res.getDimensionPixelOffset(R.dimen.webdemen_260);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnOrderClickListener {
        void onClick(View view);
    }

}
