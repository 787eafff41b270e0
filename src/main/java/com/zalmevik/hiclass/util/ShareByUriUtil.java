/*
 * Builds an ACTION_SEND intent for sharing plain text or an image Uri. A Builder collects the
 * activity, content type, text, Uri and an optional explicit target component, and build copies
 * these into a ShareByUriUtil. getShareIntent first validates them in checkShareParam, then
 * creates the intent in createShareIntent. It returns null when validation fails or when the type
 * is neither TEXT nor IMAGE, which includes the builder's FILE default. The intent is never
 * started here.
 */
package com.zalmevik.hiclass.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class ShareByUriUtil {

    private Activity mActivity;
    @ShareContentType
    private String mContentType;
    /**
     * 分享到应用的标题
     */
    private String mTitle;
    /**
     * 文件类型分享的资源Uri
     */
    private Uri mShareFileUri;

    /**
     * 文本类型分享内容
     */
    private String mContentText;

    private String mComponentPackageName;
    private String mComponentClassName;

    public static class Builder {
        @ShareContentType
        private String mContentType = ShareContentType.FILE;
        private String mTitle;
        private Uri mShareFileUri;
        private Activity mActivity;
        private int mRequestCode = -1;
        private String mComponentPackageName;
        private String mComponentClassName;
        private String mTextContent;

        /**
         * 如果Uri为contentProvider格式 需要在清单文件中配置
         * <provider
         * android:name="android.support.v4.content.FileProvider"
         * android:authorities="${applicationId}.fileprovider"
         * android:exported="false"
         * android:grantUriPermissions="true">
         * <meta-data
         * android:name="android.support.FILE_PROVIDER_PATHS"
         * android:resource="@xml/provider_path" />
         * </provider>
         */
        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setContentType(@ShareContentType String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            mShareFileUri = uri;
            return this;
        }

        public Builder setTextContent(String text) {
            mTextContent = text;
            return this;
        }

        /**
         * Both names must be non-empty for the intent to be made explicit; otherwise the system
         * resolves the receivers as usual.
         */
        public Builder setShareToComponent(String packageName, String className) {
            mComponentPackageName = packageName;
            mComponentClassName = className;
            return this;
        }

        public Builder setOnActivityResult(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public ShareByUriUtil build() {
            return new ShareByUriUtil(this);
        }
    }

    private ShareByUriUtil(Builder builder) {
        mActivity = builder.mActivity;
        mContentType = builder.mContentType;
        mTitle = builder.mTitle;
        mShareFileUri = builder.mShareFileUri;
        mContentText = builder.mTextContent;
        mComponentPackageName = builder.mComponentPackageName;
        mComponentClassName = builder.mComponentClassName;
    }

    /**
     * 获取需要时Intent
     */
    public Intent getShareIntent() {
        // Validation runs first, so createShareIntent never sees a missing activity or an empty
        // type.
        if (!checkShareParam()) {
            return null;
        }
        Intent intent = createShareIntent();
        if (intent == null) {
            return null;
        }
        if (mTitle == null) {
            mTitle = "";
        }
        return intent;
    }

    private Intent createShareIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // An explicit component is set only when both parts are present; one name alone is
        // ignored.
        if (!TextUtils.isEmpty(mComponentPackageName) && !TextUtils.isEmpty(mComponentClassName)) {
            intent.setComponent(new ComponentName(mComponentPackageName, mComponentClassName));
        }
        if (ShareContentType.TEXT.equals(mContentType)) {
            //文本分享
            intent.putExtra(Intent.EXTRA_TEXT, mContentText);
            // Text goes out as EXTRA_TEXT with type text/plain and needs no Uri permission grants.
            intent.setType(mContentType);
            return intent;
        } else if (ShareContentType.IMAGE.equals(mContentType)) {
            //图片分享
            intent.setType(mContentType);
            intent.putExtra(Intent.EXTRA_STREAM, mShareFileUri);
            // The read-grant flag lets the receiving app open the shared content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On API 19 and below, the read permission is also granted explicitly to each package
            // that resolves this intent, since the flag on the intent alone does not reach the
            // receiver there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                //4.4及以下系统逐个授予可处理应用对图片uri的读取权限
                List<ResolveInfo> resInfoList =
                        mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageName, mShareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            // AUDIO, VIDEO and FILE reach this branch and produce no intent.
            return null;
        }
        return intent;
    }

    /**
     * Example: TEXT with empty text fails the check; IMAGE or FILE with a non-null Uri passes,
     * although only IMAGE then yields an intent.
     */
    private boolean checkShareParam() {
        if (mActivity == null) {
            return false;
        }
        if (TextUtils.isEmpty(mContentType)) {
            return false;
        }
        if (ShareContentType.TEXT.equals(mContentType)) {
            return !TextUtils.isEmpty(mContentText);
        } else {
            return mShareFileUri != null;
        }

    }

    /**
     * 判断手机是否安装某应用
     *
     * @param packageName 应用包名
     */
    public static boolean isInstallApplicaton(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // exception is caught, and the method returns false.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
