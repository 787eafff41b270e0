/*
 * Launches the system camera or gallery for an image and, once the activity result returns, turns
 * the returned Uri into a file path, has PersonInfo_ImageUtils scale and save it, and routes the
 * result by a type code. Types 101 and 103 go through uploadImage, which posts the file to the
 * room server's uploaddocument endpoint and, on success, sends either a chat message or a
 * blackboard image. Any other type goes to the whiteboard kit as a room file. openCamera must run
 * before uploadCaremaImage, because the static mImageUri it sets is the fallback when the camera
 * result carries no data.
 */
package com.daldatia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.RoomSession;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.BlackboardManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片Utils
 */
public class PhotoUtils {
    /**
     * Request code that openCamera passes to startActivityForResult, and the only request code
     * uploadCaremaImage acts on.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照


    /**
     * Request code used by openAlbum; uploadAlbumImage does not check it, so the caller must route
     * ALBUM_IMAGE results there.
     */
    public static final int ALBUM_IMAGE = 2;// 相册


    /**
     * Timestamp-named target file in the external storage root, set by openCamera; being static,
     * it keeps its value across calls.
     */
    public static File mTempFile= null;
    /**
     * Output Uri handed to the camera: a file Uri below API 24, a MediaStore content Uri from 24
     * on. uploadCaremaImage reads it when the result Intent has no data, and it keeps its last
     * value when openCamera takes a path that doesn't set it.
     */
    public static Uri mImageUri  = null;



    /*** 调用系统相机*/
    public static void openCamera(Activity activity) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an sdcard no EXTRA_OUTPUT is attached and mTempFile and mImageUri stay
        // unchanged, yet the camera is still launched.
        if (PersonInfo_ImageUtils.hasSdcard()) {
            // 拍照命名
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            // The name has one-second resolution, so two shots in the same second get the same
            // file name.
            String fileName = timeStampFormat.format(new Date());
            mTempFile = new File(Environment.getExternalStorageDirectory(), fileName + ".jpg");
            // From API 24, passing a file Uri to another app throws FileUriExposedException, so
            // newer versions insert a MediaStore row for the path and pass its content Uri
            // instead.
            if(currentapiVersion < 24){
                // 从文件中创建uri
                mImageUri = Uri.fromFile(mTempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            }else{
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, mTempFile.getAbsolutePath());
                //检查是否有存储权限
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Without WRITE_EXTERNAL_STORAGE the method returns before launching the
                    // camera, so the caller gets no activity result at all.
                    return;
                }
                // ContentResolver.insert can return null, in which case EXTRA_OUTPUT carries null
                // and mImageUri becomes null.
                mImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 打开系统相册
     * @param activity
     */
    public  static  void openAlbum(Activity activity){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With no gallery app on the device, resolveActivity finds nothing and the intent is never
        // launched; the catch logs ActivityNotFoundException if the launch fails anyway.
        if (isIntentAvailable(activity, intent)) {
            try {
                activity.startActivityForResult(intent, ALBUM_IMAGE);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * True when the package manager finds some activity that handles the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 上传拍照图片
     * @param cropImageUri
     * @param activity
     * @param requestCode
     * @param data
     */
    public static  void uploadCaremaImage(Uri cropImageUri, Activity activity, int requestCode, Intent data,int type) {
        // A requestCode of 0, the value of Activity.RESULT_CANCELED, returns at once; any code
        // other than PHOTO_REQUEST_CAREMA (1) falls through with nothing uploaded.
        if (requestCode == Activity.RESULT_CANCELED) {// 取消获得图片操作
            return;
        }
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            Uri uri = null;
            // Prefers the Uri the result Intent carries and falls back to mImageUri, the output
            // target openCamera gave the camera, when there is no Intent or it has no data.
            if (data == null) {
                uri = mImageUri;
            } else {
                if (!(data != null && data.getData() != null)) {
                    uri = mImageUri;
                } else {
                    uri = data.getData();
                }
            }
            // A null Uri or one with an empty string form uploads nothing.
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                // Converts to a file Uri, resolves a filesystem path, then passes 800 by 800 to
                // scaleAndSaveImage; the path it returns is what gets uploaded.
                Uri fileUri = PersonInfo_ImageUtils.getFileUri(uri, activity);
                String pathfs = PersonInfo_ImageUtils.getRealFilePath(activity, fileUri);
                String newPath = PersonInfo_ImageUtils.scaleAndSaveImage(pathfs, (float) 800, (float) 800, activity);
                String serial = RoomInfo.getInstance().getSerial();
                // 101 sends a chat image, 103 a blackboard image, and anything else a whiteboard
                // file, as in uploadAlbumImage.
                if (type == 103) {//小黑板的图片
                   uploadImage(newPath,serial,false);
                } else if (type == 101) {//聊天的图片
                    uploadImage(newPath,serial,true);
                } else {// 白板文件
                    // This branch hands the File and activity to the whiteboard kit; it needs
                    // neither the serial nor the local user.
                    GardaVexWhiteBoardKit.getInstance().uploadRoomFile(new File(newPath),activity);
                }
            }

        }
    }

    /**
     *  上传相册的图片
     * @param activity
     * @param data
     */
    public static void uploadAlbumImage(Activity activity,Intent data,int type){
        try {
            String data2path = "";
            // API 19 is Android 4.4 (KitKat), where gallery results can be document Uris, so a
            // different path lookup is used from that level on.
            if (Build.VERSION.SDK_INT >= 19) {
                //>=android4.4的选择相册方法
                data2path = PersonInfo_ImageUtils.getImageAfterKitKat(data,activity );
            } else {
                //android4.4以前的选择相册方法
                data2path = PersonInfo_ImageUtils.getImageBeforeKitKat(data ,activity);
            }
            // An empty path from either lookup skips the upload without any signal.
            if (!TextUtils.isEmpty(data2path)) {
                String newPath = PersonInfo_ImageUtils.scaleAndSaveImage(data2path, 800, 800, activity);
                String serial = RoomInfo.getInstance().getSerial();
                if (type == 101) {//聊天的图片
                    uploadImage(newPath,serial,true);
                } else if ( type == 103){
                    uploadImage(newPath,serial,false);
                }else {// 白板文件
                    GardaVexWhiteBoardKit.getInstance().uploadRoomFile(new File(newPath),activity);
                }

            }
        } catch (Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * 上传图片
     * @param newPath
     * @param serial
     */
    private static void uploadImage(String newPath,String serial,boolean isChat) {
        // Without a local user from CHRoomInterface there is no peer id or nickname to send, so
        // nothing is uploaded.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if(mySelf == null) return;
        // protocol is joined directly to host, so it must carry the scheme separator itself; only
        // the port colon and the path are added here.
        String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/uploaddocument";
        UploadFile up = new UploadFile();
        up.UploadOperation(url);
        // Packages the file with the room serial and the sender's peer id and nickname.
        up.packageFile(newPath, serial, mySelf.peerId, mySelf.nickName, 0);
        up.start();
        up.setOnUploadListener(new UploadFile.onUploadListener() {
            @Override
            public void onUploadSuccess(JSONObject result) {
                // swfpath from the server's JSON reply is the path that both branches below send
                // on.
                String filePath = Tools.optString(result,"swfpath");
                // isChat and mySelf are captured by the listener, so the message uses the user
                // read before the upload began.
                if(isChat){//聊天的图片
                    // 4+2+2+2+2+2+4 gives an 18-digit stamp. It ends in seconds and milliseconds and
                    // keeps the message id distinct per sender down to the millisecond.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
                    Map<String, Object> msgmap = new HashMap<String, Object>();
                    // Message fields: type 0, a time from Tools.getTimeHHmm given seconds rather
                    // than milliseconds since the epoch, msgtype onlyimg, and an id made from the
                    // sender's peer id and the timestamp.
                    msgmap.put("type", 0);
                    msgmap.put("time", Tools.getTimeHHmm(System.currentTimeMillis() / 1000L));
                    msgmap.put("msgtype", "onlyimg");
                    msgmap.put("id", "chat_" + mySelf.peerId + "_" + dateFormat.format(new Date()));
                    // A null or empty touserName or mSelectedID is sent as an empty string, so
                    // both keys are always present whether or not RoomSession holds a recipient.
                    if (TextUtils.isEmpty(RoomSession.touserName)) {
                        msgmap.put("toUserNickname", "");
                    } else {
                        msgmap.put("toUserNickname", RoomSession.touserName);
                    }
                    if (TextUtils.isEmpty(RoomSession.mSelectedID)) {
                        msgmap.put("toUserID", "");
                    } else {
                        msgmap.put("toUserID", RoomSession.mSelectedID);
                    }
                    JSONObject sender = new JSONObject();
                    try {
                        sender.put("id", mySelf.peerId);
                        sender.put("role", mySelf.role);
                        sender.put("nickname", mySelf.nickName);
                        msgmap.put("sender", sender);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //发送图片给服务器
                    CHRoomInterface.getInstance().sendMessage(filePath, MsgType.__all.name(), msgmap);
                } else {
                    // filePath is split on dots and used only when it has exactly one; for example
                    // /docs/abc.png becomes /docs/abc-1.png. With no dot or several dots, nothing
                    // goes to BlackboardManager.
                    String[] split = filePath.split("\\.");
                    if (split.length == 2) {
                        String imgFile = split[0] + "-1." + split[1];
                        BlackboardManager.getInstance().uploadBlackboardImg(mySelf.peerId, imgFile);
                    }
                }

            }
        });
    }
}
