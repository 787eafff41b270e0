/*
 * Builds a share card with the user's photo and name, the training name, its date range and the
 * user's rank. When the share button is tapped, the card is saved as a PNG and handed to the
 * system share chooser. start stores the data and the rank both in static fields and in the
 * Intent, with the data serialized to JSON. onCreate reads them back, preferring the Intent
 * values. The card fields and the share listener are set only when data is present. saveCache
 * renders mLlShareContent through its drawing cache and returns the file path, or null if the
 * write fails.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.model.TrainingDetailResult;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.TimeUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Class:分享
 */
public class TrainingShareActivity extends BaseCompatActivity {

    private CommonTitleWhiteView mCtContent;
    private LinearLayout mLlShareContent;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvTaskName;
    private TextView mTvTime;
    private TextView mTvRank;
    private TextView mTvRankDesc;
    private TextView mTvShare;
    /**
     * Set during construction to the activity itself. It is used as the Context for FileProvider.
     */
    private Context mContext = this;

    /**
     * Static, so the latest start call or onCreate overwrites it for every instance. It is read
     * only in onCreate.
     */
    private static TrainingDetailResult.Data sData;
    private static int sPosition;
    private static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_POSITION = "extra_position";

    /**
     * Data and rank go through static fields, and through the Intent that onCreate takes them back
     * from, so they are there after the process is recreated.
     */
    public static void start(Context context, TrainingDetailResult.Data data, int position) {
        sData = data;
        sPosition = position;
        Intent intent = new Intent(context, TrainingShareActivity.class);
        intent.putExtra(EXTRA_DATA, GsonUtil.getInstance().toJson(data)).putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent value wins. sPosition is only the default when the extra is absent.
        sPosition = getIntent().getIntExtra(EXTRA_POSITION, sPosition);
        if (getIntent().hasExtra(EXTRA_DATA)) {
            // Replaced only when the extra is present. Otherwise the value left by start is used,
            // which may be null.
            sData = GsonUtil.getInstance().toObject(getIntent().getStringExtra(EXTRA_DATA), TrainingDetailResult.Data.class);
        }
        setContentView(R.layout.activity_training_share);
        mCtContent = findViewById(R.id.ct_content);
        mLlShareContent = findViewById(R.id.ll_share_content);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvTaskName = findViewById(R.id.tv_task_name);
        mTvTime = findViewById(R.id.tv_time);
        mTvRank = findViewById(R.id.tv_rank);
        mTvRankDesc = findViewById(R.id.tv_rank_desc);
        mTvShare = findViewById(R.id.tv_share);


        mCtContent.setTitle(getString(R.string.training_share));
        // The rank is shown even when there is no data.
        mTvRank.setText(String.valueOf(sPosition));
        if (sData != null) {
            String customerName = SPUtil.getInstance().getCustomerName();
            String customerPhoto = SPUtil.getInstance().getCustomerPic();
            // Glide shows the placeholder while the photo loads. If loading fails, it shows the
            // default head that ImageUtil builds from the customer name.
            Glide.with(this).load(customerPhoto)
                    .placeholder(R.drawable.shape_placeholder_bg)
                    .error(ImageUtil.getNameDefaultHead(customerName))
                    .into(mIvHead);
            mTvName.setText(customerName);
            mTvTaskName.setText(sData.getTrainName());
            mTvTime.setText(getString(R.string.from_to_s_s, TimeUtil.getMonthDate(sData.getStartTime()), TimeUtil.getMonthDate(sData.getEndTime())));
            String desc;
            // The rank picks the text. For example, 1 gives first_desc and 2 gives second_desc,
            // while 3, 0 or a negative rank all give extra_desc.
            switch (sPosition) {
                case 1:
                    desc = getString(R.string.first_desc);
                    break;
                case 2:
                    desc = getString(R.string.second_desc);
                    break;
                default:
                    desc = getString(R.string.extra_desc);

            }
            mTvRankDesc.setText(desc);
            // The listener is set only inside the null check, so without data the share button
            // does nothing.
            mTvShare.setOnClickListener(v -> {
                String s = TrainingShareActivity.this.saveCache();
                // A null path means the PNG could not be written, so no share Intent is built.
                if (s == null) {
                    return;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileProvider", new File(s));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Before N, a plain file URI can be passed directly.
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(s)));
                }

                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
            });
        }
    }

    /**
     * Renders the share card to a PNG file and returns its absolute path.
     */
    private String saveCache() {
        mLlShareContent.setDrawingCacheEnabled(true);
        // Drawing caching is turned on, and any old cache is dropped, so getDrawingCache rebuilds
        // the bitmap from what the view shows now.
        mLlShareContent.destroyDrawingCache();

        Bitmap bitmap = mLlShareContent.getDrawingCache();
        // The name is training<millis>.png in the Download folder of external storage, so each tap
        // writes a new file.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Download" + File.separator + "training" + System.currentTimeMillis() + ".png";
        File file = new File(absolutePath);
        try {
            // Deleting only matters if a file with the same millisecond name already exists.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            // on a write failure no path is returned, so nothing is shared
            e.printStackTrace();
            absolutePath = null;
        }
        // The cache is dropped and the bitmap recycled only after the file is written, because the
        // bitmap is not used after this point.
        mLlShareContent.destroyDrawingCache();
        bitmap.recycle();
        return absolutePath;
    }
}
