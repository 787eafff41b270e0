/*
 * Fills a RecyclerView with shared documents, one row per ShareDoc, showing a type icon, a name,
 * an action icon and a delete control. Each bind reads the open and current-media state from
 * MultiWhiteboardManager and the publish flags from RoomSession to choose the action icon. Tapping
 * the action control opens the document: a media file is injected as a stream through
 * CHRoomInterface, and any other file is opened on a whiteboard. Tapping delete asks for
 * confirmation and then hands the file id to GardaVexWhiteBoardKit. Users with role 4 get no
 * response from either control.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.daldatia.R;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.CHNoticeDialog;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.FilePopupWindow;
import com.resources.manage.CHDialog;
import com.resources.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;
import com.ralvovo.tools.DocumentUtil;
import com.ralvovo.tools.MediaUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ShareDoc> mList;

    public FileAdapter(Context context, List<ShareDoc> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference only; rows already on screen change when the caller notifies the
     * adapter.
     */
    public void setShareDocList(List<ShareDoc> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_file, viewGroup, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        // The item may be null, and then nothing is bound, so a recycled holder keeps the text,
        // icons and listeners of its previous row.
        final ShareDoc shareDoc = mList.get(i);
        if (shareDoc != null) {
            setFileIcom(shareDoc.getFiletype(), holder.mType);
            setFileActionIcon(shareDoc, holder.mActiontType);
            // The entry with file id "0" shows the whiteboard_name string instead of a file name.
            // Its delete icon is INVISIBLE rather than GONE, so the row keeps its layout space.
            if ("0".equals(shareDoc.getFileid())) {
                holder.mName.setText(mContext.getString(R.string.whiteboard_name));
                holder.mDelete.setVisibility(View.INVISIBLE);
            } else {
                holder.mName.setText(shareDoc.getFilename());
                holder.mDelete.setVisibility(View.VISIBLE);
            }
            holder.mFLActionType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Role 4 returns before any state changes, so nothing is added to the open
                    // list and no stream starts.
                    if (RoomInfo.getInstance().getMySelfRole() == 4) {
                        return;
                    }
                    // Both steps run for media and non-media files alike: the doc is recorded as
                    // open and its file id is removed from MediaUtil's audio urls, before either
                    // branch below.
                    MultiWhiteboardManager.getInstance().addOpenDocList(shareDoc);
                    MediaUtil.removeAudioUrl(shareDoc.getFileid());
                    if (shareDoc.isMedia()) {
                        String url = null;
                        String swfPath = shareDoc.getSwfpath();
                        // The url stays null when swfPath is null, empty or has no '.'. In that
                        // case no stream is injected below, but the whiteboard and the current
                        // media doc are still set up and the popup still closes.
                        if (swfPath != null && !swfPath.isEmpty()) {
                            int endIndex = swfPath.lastIndexOf('.');
                            int page = 1;
                            if (endIndex != -1) {
                                // insert the page suffix before the file extension
                                String format = "%s-%d%s";
                                String mediaAudioPath = String.format(format, swfPath.substring(0, endIndex), page, swfPath.substring(endIndex));

                                url = "https://" + RoomVariable.host + ":" + RoomVariable.port + mediaAudioPath;
                            }
                        }
                        // When an mp3 is already publishing and this doc is the current media doc,
                        // the call goes to pauseInjectStreamUrl with the RoomSession.isPause flag,
                        // and the method returns before any new stream is added.
                        if (RoomSession.isPublishMp3 && TextUtils.equals(shareDoc.getFileid(), MultiWhiteboardManager.getInstance().getCurrentMediaDoc().getFileid())) {
                            CHRoomInterface.getInstance().pauseInjectStreamUrl(url, RoomSession.isPause);
                            FilePopupWindow.getInstance().dismiss();
                            return;
                        }
                        if (RoomControler.isMultiWhiteboard()) {
                            String module = "docModule_" + shareDoc.getFileid();
                            DocumentUtil.DOCUMENT_TYPE document_type = DocumentUtil.documentType(shareDoc.getFiletype());
                            // In multi-whiteboard mode the doc gets its own "docModule_<fileid>"
                            // board, typed from the file type by DocumentUtil.
                            MultiWhiteboardManager.getInstance().createWhiteBoard(module, document_type, false, shareDoc.getFileid());
                        }

                        // The doc becomes the current media doc before the stream is injected, so
                        // isOpenFile matches this doc on the next bind.
                        MultiWhiteboardManager.getInstance().setCurrentMediaDoc(shareDoc);

                        // MediaUtil's url set is cleared before the new url is added, so after a
                        // successful injection it holds only this url.
                        MediaUtil.clearMediaUrls();
                        if (url != null) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("filename", shareDoc.getFilename());
                                object.put("fileid", shareDoc.getFileid());

                                if (RoomControler.isMultiWhiteboard()) {
                                    // In multi-whiteboard mode the stream is tied to the doc's
                                    // source instance. Otherwise it uses "default", the same id
                                    // the non-media branch opens into.
                                    object.put("whiteboardId", shareDoc.getSourceInstanceId());
                                } else {
                                    object.put("whiteboardId", "default");
                                }
                                object.put("isVideo", Tools.isMp4(shareDoc.getFiletype()));
                                // Once the class has begun, the stream is addressed to everyone.
                                // Before that it goes only to the local user's peerId.
                                if (RoomSession.isClassBegin) {
                                    object.put("toWho", MsgType.__all.name());
                                } else {
                                    object.put("toWho", CHRoomInterface.getInstance().getMySelf().peerId);
                                }
                                object.put("url", url);
                                CHRoomInterface.getInstance().addInjectStreamUrl(url, object.toString());

                                MediaUtil.addMediaUrl(url);

                                // The icon changes only on the holder captured at bind time. Other
                                // rows keep their icons until they are rebound.
                                holder.mActiontType.setImageResource(R.mipmap.icon_pause_file);

                            } catch (JSONException e) {
                                // A JSONException only prints; the url is then not injected or
                                // recorded, and the popup still closes.
                                e.printStackTrace();
                            }
                        }
                        FilePopupWindow.getInstance().dismiss();


                    } else {
                        // Non-media files open on a board typed WHITEBOARD in their own module. In
                        // single-board mode they open on "default". Both use
                        // WBSession.isClassBegin, not RoomSession's flag.
                        if (RoomControler.isMultiWhiteboard()) {
                            String module = "docModule_" + shareDoc.getFileid();
                            MultiWhiteboardManager.getInstance().createWhiteBoard(module, DocumentUtil.DOCUMENT_TYPE.WHITEBOARD, false, shareDoc.getFileid());
                            MultiWhiteboardManager.getInstance().openDoc(module, shareDoc.getFileid(), WBSession.isClassBegin);

                        } else {
                            MultiWhiteboardManager.getInstance().openDoc("default", shareDoc.getFileid(), WBSession.isClassBegin);
                        }

                    }

                }
            });
            holder.mFLDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RoomInfo.getInstance().getMySelfRole() == 4) {
                        return;
                    }

                    // The dialog cannot be dismissed by touching outside it. Deletion happens only
                    // in onSureClick, and this adapter's list is not changed here.
                    CHNoticeDialog dialog = new CHNoticeDialog(mContext);
                    dialog.setTitle(mContext.getString(R.string.notice));
                    dialog.setMessage(mContext.getString(R.string.notice_filedelete));
                    dialog.canceledOnTouchOutside(false);
                    dialog.setListener(new CHDialog.OnCHDialogListener() {
                        @Override
                        public void onSureClick(String txt) {
                            GardaVexWhiteBoardKit.getInstance().deleteDocument(shareDoc.getFileid());
                        }
                    });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * For media, the play icon appears only when this doc is the current media doc and an mp4 or
     * mp3 is being published; every other media case shows the pause icon. Non-media rows show an
     * open or closed eye, depending on isOpenFile.
     */
    private void setFileActionIcon(ShareDoc doc, ImageView actionIcon) {
        if (doc.isMedia()) {
            if (isOpenFile(doc)) {
                if (RoomSession.isPublishMp4 || RoomSession.isPublishMp3) {
                    actionIcon.setImageResource(R.mipmap.icon_play_file);
                } else {
                    actionIcon.setImageResource(R.mipmap.icon_pause_file);
                }
            } else {
                actionIcon.setImageResource(R.mipmap.icon_pause_file);
            }
        } else {
            if (isOpenFile(doc)) {
                actionIcon.setImageResource(R.mipmap.icon_eye_open);
            } else {
                actionIcon.setImageResource(R.mipmap.icon_eye_close);
            }
        }
    }

    /**
     * A media doc counts as open only when its file id equals the current media doc's. For other
     * docs, single-board mode compares only the first entry of the open list (a null or empty list
     * gives false), while multi-board mode matches any entry.
     */
    private boolean isOpenFile(ShareDoc shareDoc) {

        if (shareDoc.isMedia()) {
            if (TextUtils.equals(shareDoc.getFileid(), MultiWhiteboardManager.getInstance().getCurrentMediaDoc().getFileid())) {
                return true;
            } else {
                return false;
            }
        }

        ArrayList<ShareDoc> list = MultiWhiteboardManager.getInstance().getOpenDocs();
        if (!RoomControler.isMultiWhiteboard()) {
            if (list != null && list.size() > 0) {


                if (TextUtils.equals(list.get(0).getFileid(), shareDoc.getFileid())) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                ShareDoc doc = list.get(i);
                if (TextUtils.equals(doc.getFileid(), shareDoc.getFileid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding never runs.
        return mList != null ? mList.size() : 0;
    }


    /**
     * Matches the extension case-insensitively. For example, "PDF" gets the pdf icon, a null or
     * empty type gets the same icon as "whiteboard", "zip" gets the h5 icon, and any unlisted type
     * falls through to the generic icon.
     */
    private void setFileIcom(String type, ImageView fileIcon) {
        if (TextUtils.isEmpty(type)) {
            fileIcon.setImageResource(R.mipmap.icon_white_file);
        } else if (type.toLowerCase().equals("pptx") || type.toLowerCase().equals("ppt") || type.toLowerCase().equals("pps")) {
            fileIcon.setImageResource(R.mipmap.icon_ppt_file);
        } else if (type.toLowerCase().equals("docx") || type.toLowerCase().equals("doc")) {
            fileIcon.setImageResource(R.mipmap.icon_word_file);
        } else if (type.toLowerCase().equals("jpg") || type.toLowerCase().equals("jpeg") || type.toLowerCase().equals("png")
                || type.toLowerCase().equals("gif") || type.toLowerCase().equals("bmp")) {
            fileIcon.setImageResource(R.mipmap.icon_image_file);
        } else if (type.toLowerCase().equals("xls") || type.toLowerCase().equals("xlsx") || type.toLowerCase().equals("xlt")
                || type.toLowerCase().equals("xlsm")) {
            fileIcon.setImageResource(R.mipmap.icon_excel_file);
        } else if (type.toLowerCase().equals("pdf")) {
            fileIcon.setImageResource(R.mipmap.icon_pdf_file);
        } else if (type.toLowerCase().equals("whiteboard")) {
            fileIcon.setImageResource(R.mipmap.icon_white_file);
        } else if (type.toLowerCase().equals("txt")) {
            fileIcon.setImageResource(R.mipmap.icon_text_file);
        } else if (type.toLowerCase().equals("zip")) {
            fileIcon.setImageResource(R.mipmap.icon_h5_file);
        } else if (type.toLowerCase().equals("mp4") || type.toLowerCase().equals("webm")) {
            fileIcon.setImageResource(R.mipmap.icon_mp4_file);
        } else if (type.toLowerCase().equals("mp3") || type.toLowerCase().equals("wav") || type.toLowerCase().equals("ogg")) {
            fileIcon.setImageResource(R.mipmap.icon_mp3_file);
        } else {
            fileIcon.setImageResource(R.mipmap.icon_other_file);
        }
    }

    /**
     * Caches the row's views once per holder. The FrameLayouts receive the clicks, while the
     * ImageViews only display the icons.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mType;
        private TextView mName;
        private ImageView mActiontType;
        private ImageView mDelete;
        private FrameLayout mFLDelete;
        private FrameLayout mFLActionType;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            mType = itemView.findViewById(R.id.iv_type);
            mName = itemView.findViewById(R.id.tv_name);
            mActiontType = itemView.findViewById(R.id.iv_action_type);
            mDelete = itemView.findViewById(R.id.iv_delete);
            mFLDelete = itemView.findViewById(R.id.fl_delete);
            mFLActionType = itemView.findViewById(R.id.fl_action_type);
        }
    }
}
