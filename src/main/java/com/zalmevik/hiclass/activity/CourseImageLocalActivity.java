/*
 * Shows a vertical list of course images with a page seek bar, previous and next buttons, and a
 * full-screen zoom pager. The images are either the local files of a download found by knowledge
 * id, or a title and URL list passed to start. getData fills mList once in onCreate and sizes the
 * seek bar to it. The seek bar progress is the 1-based page number and is what moves the list: the
 * buttons set it, its listener scrolls the list, and user scrolling writes back into it, with
 * mTouchScroll breaking that loop. Tapping a row opens the pager at that index, and paging keeps
 * the list on the same row.
 */
package com.zalmevik.hiclass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.adapter.CourseImageDetailAdapter;
import com.zalmevik.hiclass.base.BaseCompatActivity;
import com.zalmevik.hiclass.download.DownloadVideoUtil;
import com.zalmevik.hiclass.model.CourseDetailModel;
import com.zalmevik.hiclass.util.LearningRecordUtil;
import com.zalmevik.hiclass.view.CommonTitleWhiteView;
import com.zalmevik.hiclass.view.ImageZoomViewPager;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CourseImageLocalActivity extends BaseCompatActivity implements View.OnClickListener {
    /**
     * These statics carry the launch arguments from start into onCreate, so a later start call
     * overwrites what an open instance would read on getData. The intent carries them too, and
     * onCreate takes them back from there, so they are there after the process is recreated.
     */
    private static LearningRecordUtil sRecord = new LearningRecordUtil();
    private CommonTitleWhiteView mCtContent;
    private RecyclerView mRvContent;
    private ImageView mIvPrevious;
    private ImageView mIvNext;
    private SeekBar mSbProgress;
    private TextView mTvPage;
    private TextView mTvPageZoom;
    private LinearLayoutManager mLlManager;
    private CourseImageDetailAdapter mAdapter;
    /**
     * Backing list for the RecyclerView adapter and the zoom pager; its size is the seek bar max
     * and the total shown in both page labels.
     */
    private List<CourseDetailModel.MediaInfo> mList = new ArrayList<>();
    /**
     * True while the list is being dragged or is settling after a fling; while set, seek bar
     * changes come from the scroll and must not scroll the list again.
     */
    private boolean mTouchScroll = false;
    /**
     * Direction of the last scroll, true when dy > 0; picks whether the last or the first visible
     * row counts as the current page. Starts true.
     */
    private boolean mScrollViewDown = true;
    private ImageZoomViewPager mVpContent;
    /**
     * Title shown in URL mode; getData reads it only when sUrls is non-empty.
     */
    private static String sTitle;
    /**
     * A non-empty list selects URL mode in getData; an empty list falls back to the download
     * looked up by knowledge id.
     */
    private static ArrayList<String> sUrls = new ArrayList<>();
    /**
     * onCreate checks this key first, so an intent carrying it reads as download mode even if URL
     * extras are present too.
     */
    private static final String EXTRA_KLD_ID = "extra_kld_id";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_URLS = "extra_urls";
    /**
     * Download mode: clears the URL statics so that getData takes the download branch for this
     * kldId.
     */
    public static void start(Context context, long kldId) {
        sRecord.getRecord().setKldId(kldId);
        sTitle = null;
        sUrls.clear();
        context.startActivity(new Intent(context, CourseImageLocalActivity.class).putExtra(EXTRA_KLD_ID, kldId));
    }
    /**
     * URL mode. Does nothing when the title is empty or the list is null or empty, so no screen
     * opens for such input; the elements are copied into sUrls, and the intent gets the list
     * itself.
     */
    public static void start(Context context, String title, ArrayList<String> urls) {
        if (!TextUtils.isEmpty(title) && urls != null && !urls.isEmpty()) {
            sTitle = title;
            sUrls.clear();
            sUrls.addAll(urls);
            context.startActivity(new Intent(context, CourseImageLocalActivity.class)
                    .putExtra(EXTRA_TITLE, title).putStringArrayListExtra(EXTRA_URLS, urls));
        }
    }
    @Override
    protected void onDestroy() {
        mList.clear();
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With neither extra present, the statics keep whatever the last start call left in them.
        if (getIntent().hasExtra(EXTRA_KLD_ID)) {
            sRecord.getRecord().setKldId(getIntent().getLongExtra(EXTRA_KLD_ID, 0));
        } else if (getIntent().hasExtra(EXTRA_URLS)) {
            sTitle = getIntent().getStringExtra(EXTRA_TITLE);
            sUrls.clear();
            sUrls.addAll(getIntent().getStringArrayListExtra(EXTRA_URLS));
        }
        setContentView(R.layout.activity_course_image_local);
        mCtContent = findViewById(R.id.ct_content);
        mRvContent = findViewById(R.id.rv_content);
        mTvPage = findViewById(R.id.tv_page);
        mIvPrevious = findViewById(R.id.iv_previous);
        mIvNext = findViewById(R.id.iv_next);
        mSbProgress = findViewById(R.id.sb_progress);
        mVpContent = findViewById(R.id.vp_content);
        mTvPageZoom = findViewById(R.id.tv_page_zoom);
        mIvPrevious.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mLlManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(mLlManager);
        mAdapter = new CourseImageDetailAdapter(mList);
        // A tapped row opens the zoom pager at that row's index.
        mAdapter.setOnItemClickListener((view, position) -> showZoom(position));
        mRvContent.setAdapter(mAdapter);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction is recorded on every scroll, including programmatic ones, but the seek
                // bar follows only during a drag or settle.
                mScrollViewDown = dy > 0;
                if (mTouchScroll) {
                    if (mScrollViewDown) {
                        // Scrolling down, the page is the last visible row; scrolling up, it is
                        // the first. The +1 turns the 0-based row into 1-based progress, e.g. rows
                        // 4 to 6 visible while scrolling down gives progress 7.
                        mSbProgress.setProgress(mLlManager.findLastVisibleItemPosition() + 1);
                    } else {
                        mSbProgress.setProgress(mLlManager.findFirstVisibleItemPosition() + 1);
                    }
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling marks the scroll as user-driven, so onProgressChanged
                // leaves the list alone; idle clears the flag so that buttons and seek bar drags
                // scroll the list again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mTouchScroll = true;
                    if (mScrollViewDown) {
                        mSbProgress.setProgress(mLlManager.findLastVisibleItemPosition() + 1);
                    } else {
                        mSbProgress.setProgress(mLlManager.findFirstVisibleItemPosition() + 1);
                    }
                } else {
                    mTouchScroll = false;
                }
            }
        });
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both buttons are re-enabled first, then the clamps below disable and dim
                // whichever end was reached.
                mIvPrevious.setEnabled(true);
                mIvPrevious.setAlpha(1);
                mIvNext.setEnabled(true);
                mIvNext.setAlpha(1);
                int newProgress = progress;
                // Clamps progress into 1..size, e.g. size 5 with progress 0 shows 1/5 with
                // previous dimmed. With an empty list the upper clamp runs last and leaves 0, so
                // the label reads 0/0 and both buttons are off.
                if (newProgress <= 1) {
                    mIvPrevious.setEnabled(false);
                    mIvPrevious.setAlpha(0.6f);
                    newProgress = 1;
                }
                if (newProgress >= mList.size()) {
                    newProgress = mList.size();
                    mIvNext.setEnabled(false);
                    mIvNext.setAlpha(0.6f);
                }
                mTvPage.setText(String.format(Locale.getDefault(), "%d/%d", newProgress, mList.size()));
                // Only changes that don't come from a list scroll move the list, i.e. button
                // presses and seek bar drags; newProgress - 1 is the 0-based row.
                if (!mTouchScroll) {
                    mRvContent.scrollToPosition(newProgress - 1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });
        // Runs after the adapter and both listeners exist, so the progress set in getData already
        // updates the label and the buttons.
        getData();
    }
    /**
     * Shows the full-screen pager over mList, starting at position. Each call builds a fresh
     * adapter and adds one more page change listener.
     */
    private void showZoom(int position) {
        mVpContent.setVisibility(View.VISIBLE);
        mTvPageZoom.setVisibility(View.VISIBLE);
        mVpContent.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new PhotoView that Glide fills from the item URL; tapping it
                // hides the pager and its label, leaving the list on the row the pager last
                // showed.
                PhotoView image = new PhotoView(container.getContext());
                Glide.with(image).load(mList.get(position).getUrl()).into(image);
                image.setOnClickListener(view -> {
                    mVpContent.setVisibility(View.GONE);
                    mTvPageZoom.setVisibility(View.GONE);
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are returned as the views themselves, so an identity check is enough to
                // match them.
                return view == object;
            }
        });
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the label and the list underneath in step while paging, e.g. position 2 of
                // 8 shows 3/8 and scrolls the list to row 2.
                mTvPageZoom.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mList.size()));
                mLlManager.scrollToPosition(position);
            }
            @Override
            public void onPageSelected(int position) {
                // do nothing
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        // An out-of-range position leaves the pager on its default item.
        if (position < mList.size()) {
            mVpContent.setCurrentItem(position);
        }
    }
    /**
     * Rebuilds mList from the URL statics, or from the download when those are empty, then sets
     * the seek bar range and refreshes the adapter.
     */
    private void getData() {
        mList.clear();
        if (sUrls.isEmpty()) {
            // When no download is found, the list stays empty and the title is not set.
            DownloadTask task = DownloadVideoUtil.findDownloadByKnowledgeId(sRecord.getRecord().getKldId());
            if (task != null) {
                mCtContent.setTitle(task.getAppName());
                for (String url : task.getMultiFilePaths()) {
                    CourseDetailModel.MediaInfo item = new CourseDetailModel.MediaInfo();
                    item.setUrl("file://" + url);
                    mList.add(item);
                }
            }
        } else {
            mCtContent.setTitle(sTitle);
            for (String url : sUrls) {
                CourseDetailModel.MediaInfo item = new CourseDetailModel.MediaInfo();
                item.setUrl(url);
                mList.add(item);
            }
        }
        // An empty list still gets max 1 so the bar has a range; otherwise max is the page count,
        // and progress starts at page 1.
        if (mList.isEmpty()) {
            mSbProgress.setMax(1);
            mSbProgress.setProgress(1);
        } else {
            mSbProgress.setMax(mList.size());
            mSbProgress.setProgress(1);
        }
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_previous) {
            // There is nothing to step through when the list is empty.
            if (mList.isEmpty()) {
                return;
            }

            // step back one image
            int position = mLlManager.findFirstVisibleItemPosition();
            // Goes to the row before the first visible one, staying at 0 at the top; setting
            // progress lets onProgressChanged scroll and update the buttons, e.g. first visible 3
            // gives row 2 and progress 3.
            if (position > 0) {
                position--;
            }
            mSbProgress.setProgress(position + 1);
        } else if (i == R.id.iv_next) {
            if (mList.isEmpty()) {
                return;
            }

            // step forward one image
            int position = mLlManager.findLastVisibleItemPosition();
            // Moves from the last visible row and stops at the final index, e.g. size 10 with last
            // visible 3 gives row 4 and progress 5.
            if (position < mList.size() - 1) {
                position++;
            }
            mSbProgress.setProgress(position + 1);
        }
    }
}
