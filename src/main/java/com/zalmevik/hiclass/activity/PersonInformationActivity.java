/*
 * Shows the user's profile from a JSON string passed in the intent and lets the user replace the
 * head picture. A tap on the head row opens a popup offering camera or album. Either result goes
 * through gotoClipActivity to ClipImageActivity, and the cropped file is shown at once and
 * uploaded. Handler messages chain the steps: UPLOAD_SUCCESS triggers the profile update with the
 * uploaded file URL, and only an update result or a failure code hides the waiting view and shows
 * a toast. The camera's target uri and path survive recreation through instance state.
 */
package com.zalmevik.hiclass.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.base.BaseToolBarActivity;
import com.zalmevik.hiclass.base.BaseViewHelper;
import com.zalmevik.hiclass.model.MyResult;
import com.zalmevik.hiclass.model.UpdatePersonInfoModel;
import com.zalmevik.hiclass.util.Const;
import com.zalmevik.hiclass.util.GifSizeFilter;
import com.zalmevik.hiclass.util.GsonUtil;
import com.zalmevik.hiclass.util.ImageUtil;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SecureUtil;
import com.zalmevik.hiclass.util.UploadFileUtil;
import com.zalmevik.hiclass.view.CircleImageView;
import com.zalmevik.hiclass.view.FileUtil;
import com.zalmevik.hiclass.view.SelectPhotoPopWindow;
import com.zalmevik.hiclass.view.StringVerifyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonInformationActivity extends BaseToolBarActivity implements View.OnClickListener {
    private LinearLayout mLlHead;
    private CircleImageView mIvHead;
    private TextView mTvName;
    private TextView mTvBirth;
    private TextView mTvSex;
    private View mUploadWaiting;
    private TextView mTvDeparment;
    private TextView mTvPosition;
    /**
     * Message codes handled in onHandleMessage; the two failure codes share one branch and the
     * same toast.
     */
    public static final int UPDATE_SUCCESS = 31120;
    public static final int UPDATE_FEILD = 31121;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, passed as the size argument of uploadFiles.
     */
    private long mImgSize = 1024 * 1024 * 5;
    private MyResult.BaseInfoBean mBaseInfo;

    /**
     * Value 103 serves both as the album permission request code and as the camera capture request
     * code, so onActivityResult treats a result for 103 as a finished capture.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;//图库权限
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;//存储文件的权限
    private SelectPhotoPopWindow mSelectPhotoPopWindow;
    private MediaStoreCompat mMediaStoreCompat;
    /**
     * Recorded right after the capture intent is dispatched and read back when its result arrives.
     * Saved and restored with the instance state because the activity may be recreated while the
     * camera is in front.
     */
    private Uri mCapturePhotoUri;
    private String mCapturePhotoPath;
    private static final String CAPTURE_PHOTO_URI = "capturePhotoUri";
    private static final String CAPTURE_PHOTO_PATH = "capturePhotoPath";

    /**
     * Set in the upload callback before UPLOAD_SUCCESS is sent, then read when that message is
     * handled.
     */
    String mUrl;
    public static final int UPLOAD_SUCCESS = 39312;
    public static final int UPLOAD_FEILD = 39313;

    /**
     * Keys for the crop intent's path extra and the incoming JSON profile extra.
     */
    private String PATH = "path";
    private String BASEINFO = "baseInfo";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_person_information;
    }

    @Override
    protected void initView() {
        SecureUtil.setCanRecordWindow(this);
        hideLoading();
        setToolBarTitle(getResources().getString(R.string.person_information), true);
        // Starts from a fresh DataBean's base info and is replaced only when the intent extra is
        // non-empty.
        mBaseInfo = new MyResult.DataBean().getBaseInfo();
        if (!TextUtils.isEmpty(getIntent().getStringExtra(BASEINFO))){
            mBaseInfo = GsonUtil.getInstance().toObject(getIntent().getStringExtra(BASEINFO),MyResult.BaseInfoBean.class);
        }
        mLlHead = findViewById(R.id.ll_person_information_head);
        mIvHead = findViewById(R.id.iv_person_info_head);
        mTvName = findViewById(R.id.tv_person_info_name);
        mTvBirth = findViewById(R.id.tv_person_info_birth);
        mTvSex = findViewById(R.id.tv_person_info_sex);
        mUploadWaiting = findViewById(R.id.uploadWaiting);
        mTvDeparment = findViewById(R.id.tv_person_info_deparment);
        mTvPosition = findViewById(R.id.tv_person_info_position);
        // Called before the null return below, so it runs even when no profile is available; the
        // text fields then keep their layout values.
        BaseViewHelper.click(this, mLlHead);
        if (mBaseInfo == null) {
            return;
        }

        // 初始化数据
        if (!TextUtils.isEmpty(mBaseInfo.getHeadPic())) {
            // Skips the image load when the activity is already finishing.
            if (!isFinishing()) {
                Glide.with(this).load(mBaseInfo.getHeadPic()).into(mIvHead);
            }
        } else {
            // Without a picture URL, the head falls back to a drawable built from the name.
            mIvHead.setImageDrawable(ImageUtil.getNameDefaultHead(mBaseInfo.getName()));
        }
        mTvName.setText(!TextUtils.isEmpty(mBaseInfo.getName()) ? mBaseInfo.getName() : getResources().getString(R.string.person_empty));
        mTvBirth.setText(!TextUtils.isEmpty(mBaseInfo.getBirthday()) ? mBaseInfo.getBirthday() : getResources().getString(R.string.person_empty));
        // Only the string "1" shows the man label; any other value, including null or empty, shows
        // the woman label.
        if ("1".equals(mBaseInfo.getSex())) {
            mTvSex.setText(getResources().getString(R.string.tv_man));
        } else {
            mTvSex.setText(getResources().getString(R.string.tv_woman));
        }
        mTvDeparment.setText(!TextUtils.isEmpty(mBaseInfo.getDepartment()) ? mBaseInfo.getDepartment() : getResources().getString(R.string.person_empty));
        mTvPosition.setText(!TextUtils.isEmpty(mBaseInfo.getPost()) ? mBaseInfo.getPost() : getResources().getString(R.string.person_empty));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isOpenToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_person_information_head:
                // A new popup is created on every tap, and its listener is set after it is shown.
                mSelectPhotoPopWindow = new SelectPhotoPopWindow(this);
                mSelectPhotoPopWindow.showPopupWindow(v);
                mSelectPhotoPopWindow.setOnClickListener(onclick);
                break;
        }
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are handled only while a popup has been created.
            if (mSelectPhotoPopWindow != null) {
                if (v.getId() == R.id.tv_photo) {
                    // 先验证是否有权限
                    int hasPermission = ContextCompat.checkSelfPermission(PersonInformationActivity.this, Manifest.permission.CAMERA);
                    // Without camera permission, request it with code 109 and return; the capture
                    // is not started in this call.
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PersonInformationActivity.this, new String[]{Manifest.permission.CAMERA}, 109);
                        return;
                    }
                    mMediaStoreCompat = new MediaStoreCompat(PersonInformationActivity.this);
                    // The authority, the package name plus ".fileProvider", must match a
                    // FileProvider authority declared for the app for the capture uri to be
                    // created.
                    mMediaStoreCompat.setCaptureStrategy(new CaptureStrategy(true, getPackageName() + ".fileProvider", "test"));
                    mMediaStoreCompat.dispatchCaptureIntent(PersonInformationActivity.this, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                    // Read right after dispatch so they describe the file the camera will write
                    // to; the capture branch of onActivityResult uses these fields and does not
                    // read the result intent.
                    mCapturePhotoUri = mMediaStoreCompat.getCurrentPhotoUri();
                    mCapturePhotoPath = mMediaStoreCompat.getCurrentPhotoPath();
                } else if (v.getId() == R.id.tv_album) {
                    int readPhoto = ContextCompat.checkSelfPermission(PersonInformationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readPhoto != PackageManager.PERMISSION_GRANTED) {
                        // The album permission is requested with code 103, the same code the
                        // capture result uses.
                        ActivityCompat.requestPermissions(PersonInformationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {
                        // One image at most, returned under Const.REQUEST_CODE_CHOOSE.
                        Matisse.from(PersonInformationActivity.this)
                                .choose(MimeType.ofImage())
                                .theme(R.style.Matisse_Dracula_HiClass)
                                .countable(false)
                                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                .maxSelectable(1)
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .spanCount(4)
                                .imageEngine(new PicassoEngine())
                                .forResult(Const.REQUEST_CODE_CHOOSE);
                    }
                } else {
                    // Any other popup view closes it.
                    mSelectPhotoPopWindow.close();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Uses the photo uri and path saved when the capture was dispatched.
                gotoClipActivity(mCapturePhotoUri, mCapturePhotoPath);
            }
        } else if (requestCode == Const.REQUEST_CODE_CHOOSE) {
            // 相册选图结果
            if (resultCode == RESULT_OK) {
                // Only the first uri and path are used, matching the single selection allowed in
                // the picker.
                if (Matisse.obtainResult(data) == null || Matisse.obtainPathResult(data) == null) {
                    return;
                }
                gotoClipActivity(Matisse.obtainResult(data).get(0), Matisse.obtainPathResult(data).get(0));
            }
        } else if (requestCode == Const.REQUEST_CROP_PHOTO) {
            // 裁剪结果
            if (resultCode == RESULT_OK) {
                // The cropped file's uri is resolved to a real path; only a non-empty path is
                // decoded, shown at once as the head and uploaded as a one-element list.
                Uri fileUri = data.getData();
                if (fileUri == null) {
                    return;
                }
                String filePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), fileUri);
                String realPath = StringVerifyUtil.verifyNonNullString(filePath);
                if (!TextUtils.isEmpty(realPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(realPath);
                    // The preview is set before the upload finishes and is not reverted if the
                    // upload or update fails.
                    mIvHead.setImageBitmap(bitmap);
                    List<String> mFileList = new ArrayList<>();
                    mFileList.add(realPath);
                    uploadImgProcess(mFileList);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState below, so a capture that returns after recreation
        // still finds its uri and path.
        outState.putParcelable(CAPTURE_PHOTO_URI, mCapturePhotoUri);
        outState.putString(CAPTURE_PHOTO_PATH, mCapturePhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCapturePhotoUri = savedInstanceState.getParcelable(CAPTURE_PHOTO_URI);
        mCapturePhotoPath = savedInstanceState.getString(CAPTURE_PHOTO_PATH);
    }

    public void gotoClipActivity(Uri uri, String path) {
        // A null uri opens nothing; a null path is still passed as the extra.
        if (uri == null) {
            return;
        }
        // Closes the popup if it is still showing before the crop screen opens; the crop result
        // returns under Const.REQUEST_CROP_PHOTO.
        if (mSelectPhotoPopWindow != null && mSelectPhotoPopWindow.isShow()) {
            mSelectPhotoPopWindow.close();
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        intent.putExtra(PATH, path);
        startActivityForResult(intent, Const.REQUEST_CROP_PHOTO);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // UPLOAD_SUCCESS leaves the waiting view visible because the profile update request is
        // still pending; the view is hidden only by an update result or a failure code.
        switch (msg.what) {
            case UPLOAD_FEILD:
            case UPDATE_FEILD:
                mUploadWaiting.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                break;
            case UPDATE_SUCCESS:
                mUploadWaiting.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                break;
            case UPLOAD_SUCCESS:
                updatePersonInfoData(mUrl);
                break;
        }
    }


    private void updatePersonInfoData(String headPic) {
        RequestUtil.getInstance().updatePersonInfo(this, headPic, new RequestUtil.RequestCallback<UpdatePersonInfoModel.DataBean>() {
            @Override
            public void success(UpdatePersonInfoModel.DataBean result) {
                // No message is posted once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                sendEmptyMessage(UPDATE_SUCCESS);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                sendEmptyMessage(UPDATE_FEILD);
            }
        });
    }

    /**
     * 上传头像
     */
    private void uploadImgProcess(List<String> mFileList) {
        // Shown here and hidden only in onHandleMessage when a failure or update success arrives.
        mUploadWaiting.setVisibility(View.VISIBLE);
        UploadFileUtil.getInstance().uploadFiles(this, mFileList, mImgSize, new UploadFileUtil.CallBack() {
            @Override
            public void sucess(String response) {
                try {
                    // The response is read as a JSON array whose first object's fileUrl becomes
                    // mUrl; an empty array or unparsable text is reported as an upload failure.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject fileObj = jsonArray.optJSONObject(0);
                        mUrl = fileObj.optString("fileUrl");
                        sendEmptyMessage(UPLOAD_SUCCESS);
                    } else {
                        sendEmptyMessage(UPLOAD_FEILD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendEmptyMessage(UPLOAD_FEILD);
                }
            }

            @Override
            public void fail(String result, int errCode, int nocaseErrorCode, int Requestcode1) {
                // Every failure, whatever its codes, maps to UPLOAD_FEILD.
                sendEmptyMessage(UPLOAD_FEILD);
            }
        });
    }
}
