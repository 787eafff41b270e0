/*
 * Shows the user's "mine" page: avatar, name, hours and credit figures, a sideways strip of
 * learning records, and a set of rows that each open another screen. When the view is created, the
 * fields are bound, one shared click listener is attached, and each row is shown or hidden by an
 * AuthorityManager permission. Every resume, and every time the page becomes visible to the user,
 * the profile is requested through RequestUtil. A successful result is kept in mData and copied
 * into the views. onClick later reads mData to pass the base info on to the profile screen. The
 * learning-record strip is gated twice: by its permission and by the returned list being
 * non-empty.
 */
package com.zalmevik.hiclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.ColumnActivity;
import com.zalmevik.hiclass.activity.CommentsMineActivity;
import com.zalmevik.hiclass.activity.LearningRecordActivity;
import com.zalmevik.hiclass.activity.MineCertActivity;
import com.zalmevik.hiclass.activity.MyCollectionActivity;
import com.zalmevik.hiclass.activity.MyDownloadActivity;
import com.zalmevik.hiclass.activity.MyNoteActivity;
import com.zalmevik.hiclass.activity.OperateActivity;
import com.zalmevik.hiclass.activity.PersonInformationActivity;
import com.zalmevik.hiclass.activity.SettingActivity;
import com.zalmevik.hiclass.adapter.MyStudyRecodeAdapter;
import com.zalmevik.hiclass.model.MyResult;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.UtilTools;
import com.zalmevik.hiclass.utils.AuthorityManager;
import com.zalmevik.hiclass.view.CircleImageView;

public class HomeMineFragment extends Fragment implements View.OnClickListener {

    /**
     * Extra key under which PersonInformationActivity receives the base info, serialized as a JSON
     * string.
     */
    private String BASEINFO = "baseInfo";
    private LinearLayout mLlHead;
    private CircleImageView mIvHead;
    private ImageView mIvSettings;
    private RecyclerView mRvStudyRecode;
    private TextView mTvName;
    private TextView mTvCreditHours;
    private TextView mTvCredit;
    private ImageView mIvCredit;
    private RelativeLayout mRlComment;
    private RelativeLayout mRlCollection;
    private RelativeLayout mRlNote;
    private RelativeLayout mRlDown;
    private RelativeLayout mRlCertification;
    private RelativeLayout mRlOperate;
    private RelativeLayout mRlFiles;
    private LinearLayoutManager mLlManager;
    private MyStudyRecodeAdapter mMyStudyRecodeAdapter;
    /**
     * Result of the last successful profile request. It is null until one arrives, and each later
     * success replaces it, even with null.
     */
    private MyResult.DataBean mData;
    private View mViewCredithour;
    private View mViewCredit;
    private LinearLayout mLlCredithour;
    private LinearLayout mLlCredit;
    private LinearLayout mLlStudyRecode;
    private View mViewComment;
    private View mViewCollection;
    private View mViewNoteBook;
    private View mViewDown;

    public static HomeMineFragment getInstance() {
        return new HomeMineFragment();
    }

   /**
    * The order is required: initView fills the view fields that initListener and getLimits
    * dereference right after.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_home_mine, container,false);
       initView(view);
       initListener();
       getLimits();
       return view;
   }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Each check sets a row and, where it has one, its divider view to the same visibility. GONE
     * also takes them out of the layout, so no empty gap is left. The certificate, work-table and
     * files rows have no divider toggled here.
     */
    private void getLimits(){
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppSchoolHoursS)){
           mViewCredithour.setVisibility(View.VISIBLE);
           mLlCredithour.setVisibility(View.VISIBLE);
       } else {
           mViewCredithour.setVisibility(View.GONE);
           mLlCredithour.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppCreditS)){
           mViewCredit.setVisibility(View.VISIBLE);
           mLlCredit.setVisibility(View.VISIBLE);
       } else {
           mViewCredit.setVisibility(View.GONE);
           mLlCredit.setVisibility(View.GONE);
       }
       // The state set here is provisional: initData hides the section again whenever the loaded
       // record list is null or empty.
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppLearningRecordS)){
           mLlStudyRecode.setVisibility(View.VISIBLE);
           mRvStudyRecode.setVisibility(View.VISIBLE);
       } else {
           mLlStudyRecode.setVisibility(View.GONE);
           mRvStudyRecode.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppCommentS)){
           mViewComment.setVisibility(View.VISIBLE);
           mRlComment.setVisibility(View.VISIBLE);
       } else {
           mViewComment.setVisibility(View.GONE);
           mRlComment.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppFavoriteS)){
           mViewCollection.setVisibility(View.VISIBLE);
           mRlCollection.setVisibility(View.VISIBLE);
       } else {
           mViewCollection.setVisibility(View.GONE);
           mRlCollection.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppNoteS)){
           mViewNoteBook.setVisibility(View.VISIBLE);
           mRlNote.setVisibility(View.VISIBLE);
       } else {
           mViewNoteBook.setVisibility(View.GONE);
           mRlNote.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppDownloadS)){
           mViewDown.setVisibility(View.VISIBLE);
           mRlDown.setVisibility(View.VISIBLE);
       } else {
           mViewDown.setVisibility(View.GONE);
           mRlDown.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.AppCertificateS)){
           mRlCertification.setVisibility(View.VISIBLE);
       } else {
           mRlCertification.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.WorkTable)){
           mRlOperate.setVisibility(View.VISIBLE);
       } else {
           mRlOperate.setVisibility(View.GONE);
       }
       if(AuthorityManager.getInstance().isCanShow(Const.Authority.MyFilesS)){
           mRlFiles.setVisibility(View.VISIBLE);
       } else {
           mRlFiles.setVisibility(View.GONE);
       }
    }

    /**
     * Runs on every onResume and on every visible-to-user hint, so the same data may be requested
     * several times in a row. Each success simply overwrites mData and the views.
     */
    private void initData() {
        RequestUtil.getInstance().getMyData((Activity) getContext(), new RequestUtil.RequestCallback<MyResult.DataBean>() {
            @Override
            public void success(MyResult.DataBean data) {
                // The response can arrive after the host activity has closed. Returning here keeps
                // Glide from being given a finishing activity and leaves the views untouched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mData = new MyResult.DataBean();
                mData = data;
                if(mData != null && mData.getBaseInfo() != null){
                    // Views exist only after initView. The null check covers a response to a
                    // request started from setUserVisibleHint before onCreateView ran; in that
                    // case nothing is drawn and the page refreshes on the next resume.
                    if(mIvHead != null){
                        // If the head picture cannot be loaded, Glide shows the fallback that
                        // ImageUtil builds from the user's name instead.
                        Glide.with(getActivity()).load(mData.getBaseInfo().getHeadPic()).error(ImageUtil.getNameDefaultHead(mData.getBaseInfo().getName())).into(mIvHead);
                        mTvName.setText(mData.getBaseInfo().getName());
                        mTvCreditHours.setText(mData.getBaseInfo().getCreditHours());
                        mTvCredit.setText(mData.getBaseInfo().getCredit());
                        // The strip appears only if the list has items and the permission is
                        // granted. For example, three records with permission give three cards,
                        // while an empty list hides the section even with permission. A new
                        // adapter is built on each load rather than updating the old one.
                        if(mData.getLearningRecordList() != null && mData.getLearningRecordList().size()>0 && AuthorityManager.getInstance().isCanShow(Const.Authority.AppLearningRecordS)) {
                            mLlStudyRecode.setVisibility(View.VISIBLE);
                            mRvStudyRecode.setVisibility(View.VISIBLE);
                            mMyStudyRecodeAdapter = new MyStudyRecodeAdapter(mData.getLearningRecordList());
                            mRvStudyRecode.setAdapter(mMyStudyRecodeAdapter);
                        }else {
                            mLlStudyRecode.setVisibility(View.GONE);
                            mRvStudyRecode.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // With no data or no base info, only the record section is hidden; name and
                    // figures keep whatever text they had.
                    if(mLlStudyRecode != null){
                        mLlStudyRecode.setVisibility(View.GONE);
                        mRvStudyRecode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void fail(int errorCode, String errorInfo) {
                // On failure, any previously shown records are hidden, while the name and credit
                // views keep their last text.
                if(mLlStudyRecode != null){
                    mLlStudyRecode.setVisibility(View.GONE);
                    mRvStudyRecode.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hosts that page fragments call this when the page becomes the selected one, so data is
     * reloaded on tab switches as well as on resume. It can be called before onCreateView, which
     * is why the callbacks null-check the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            initData();
        }
    }

    /**
     * Every clickable row shares this fragment as its listener, and onClick tells them apart by
     * view id.
     */
    private void initListener() {
        mLlHead.setOnClickListener(this);
        mIvSettings.setOnClickListener(this);
        mLlCredithour.setOnClickListener(this);
        mLlCredit.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mRlCollection.setOnClickListener(this);
        mRlNote.setOnClickListener(this);
        mRlDown.setOnClickListener(this);
        mRlCertification.setOnClickListener(this);
        mRlOperate.setOnClickListener(this);
        mRlFiles.setOnClickListener(this);
        mLlStudyRecode.setOnClickListener(this);
    }

    private void initView(View view) {
        mLlHead = view.findViewById(R.id.ll_head);
        mIvHead = view.findViewById(R.id.iv_head);
        mIvSettings = view.findViewById(R.id.iv_settings);
        mRvStudyRecode = view.findViewById(R.id.rv_study_recode);
        mTvName = view.findViewById(R.id.tv_my_name);
        mTvCreditHours = view.findViewById(R.id.tv_my_credithours);
        mTvCredit = view.findViewById(R.id.tv_credit);
        mIvCredit = view.findViewById(R.id.iv_credit);
        mRlComment = view.findViewById(R.id.rl_my_comment);
        mRlCollection = view.findViewById(R.id.rl_my_collection);
        mRlNote = view.findViewById(R.id.rl_my_note);
        mRlDown = view.findViewById(R.id.rl_my_down);
        mRlCertification = view.findViewById(R.id.rl_my_certification);
        mRlOperate = view.findViewById(R.id.rl_operate);
        mRlFiles = view.findViewById(R.id.rl_files);
        mViewCredithour = view.findViewById(R.id.view_credithour);
        mLlCredithour = view.findViewById(R.id.ll_my_credithour);
        mViewCredit = view.findViewById(R.id.view_credit);
        mLlCredit = view.findViewById(R.id.ll_my_credit);
        mLlStudyRecode = view.findViewById(R.id.ll_my_study_recode);
        mViewComment = view.findViewById(R.id.view_comment);
        mViewCollection = view.findViewById(R.id.view_collection);
        mViewNoteBook = view.findViewById(R.id.view_notebook);
        mViewDown = view.findViewById(R.id.view_down);

        // A horizontal manager makes the learning records scroll sideways in one row.
        mLlManager = new LinearLayoutManager(getActivity());
        mLlManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvStudyRecode.setLayoutManager(mLlManager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_head) {
            Intent intent = new Intent(getActivity(), PersonInformationActivity.class);
            // The base info is attached only after a successful load; before that, the profile
            // screen is started without the extra.
            if (mData != null && mData.getBaseInfo() != null) {
                    intent.putExtra(BASEINFO, GsonUtil.getInstance().toJson(mData.getBaseInfo()));
            }
            startActivity(intent);
        } else if (id == R.id.iv_settings) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.ll_my_credithour) {
            Intent intent1 = new Intent(getActivity(),ColumnActivity.class);
            // Both ranking rows open ColumnActivity with a yearly time range and differ only in
            // COUNT_TYPE: class hours here, credits below.
            intent1.putExtra("COUNT_TYPE", Const.RankType.CLASS_HOUR);
            intent1.putExtra("COUNT_TIME", Const.RankType.TIME_YEAR);
            startActivity(intent1);
        } else if (id == R.id.ll_my_credit) {
            Intent intent2 = new Intent(getActivity(),ColumnActivity.class);
            intent2.putExtra("COUNT_TYPE", Const.RankType.CLASS_CREDITS);
            intent2.putExtra("COUNT_TIME", Const.RankType.TIME_YEAR);
            startActivity(intent2);
        } else if (id == R.id.ll_my_study_recode) {
            startActivity(new Intent(getActivity(), LearningRecordActivity.class));
        } else if (id == R.id.rl_my_comment) {
            startActivity(new Intent(getActivity(), CommentsMineActivity.class));
        } else if (id == R.id.rl_my_collection) {
            startActivity(new Intent(getActivity(), MyCollectionActivity.class));
        } else if (id == R.id.rl_my_note) {
            startActivity(new Intent(getActivity(), MyNoteActivity.class));
        } else if (id == R.id.rl_my_down) {
            startActivity(new Intent(getActivity(), MyDownloadActivity.class));
        } else if (id == R.id.rl_my_certification) {
            startActivity(new Intent(getActivity(), MineCertActivity.class));
        } else if (id == R.id.rl_operate) {
            startActivity(new Intent(getActivity(), OperateActivity.class));
        } else if (id == R.id.rl_files) {
            // Unlike the other rows, the files entry opens a web page through UtilTools instead of
            // a native screen.
            UtilTools.openH5Url(getContext(), "https://files.example/mweb/index.html?#/mine-record");
        }
    }
}
