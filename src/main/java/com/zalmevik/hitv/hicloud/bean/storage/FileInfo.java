/*
 * Groups the parts that describe one stored object: base file data, folder data, a list of media
 * entries, extended data, and ids for the object, its metadata and its folder. Only the file base
 * part can be read back through a getter; every other part is filled through a setter.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;
import java.util.List;

public class FileInfo implements Serializable {

    private FileBaseInfo fileBaseInfo;
    private FolderBaseInfo folderBaseInfo;
    /**
     * The setter stores the caller's list reference without copying, so later changes to that list
     * show here, and a null list is kept as given.
     */
    private List<FileMediaInfo> mediaInfos;
    private FileExternInfo fileExternInfo;
    private String objectType;
    private String objectMetaId;
    private String objectId;
    private String folderId;

    public FileBaseInfo getFileBaseInfo() {
        return fileBaseInfo;
    }

    public void setFileBaseInfo(FileBaseInfo fileBaseInfo) {
        this.fileBaseInfo = fileBaseInfo;
    }

    public void setFolderBaseInfo(FolderBaseInfo folderBaseInfo) {
        this.folderBaseInfo = folderBaseInfo;
    }

    public void setMediaInfos(List<FileMediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public void setFileExternInfo(FileExternInfo fileExternInfo) {
        this.fileExternInfo = fileExternInfo;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setObjectMetaId(String objectMetaId) {
        this.objectMetaId = objectMetaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
