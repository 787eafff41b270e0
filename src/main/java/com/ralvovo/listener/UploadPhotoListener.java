/*
 * Two no-argument callbacks; neither takes nor returns anything, so any result must be delivered
 * some other way.
 */
package com.ralvovo.listener;

//小黑板上传图片:相册或拍照
public interface UploadPhotoListener {
    void uploadPhoto();

    void uploadCamera();
}
