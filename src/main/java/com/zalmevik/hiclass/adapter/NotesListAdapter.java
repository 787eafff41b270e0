/*
 * Shows learning notes with their update time, content and an importance tag. A long press on a
 * row, or a tap on its operation area, opens one shared popup with copy, delete and
 * importance-toggle actions. The popup is built once in the constructor, and each showPopupWindow
 * call rebinds its click handlers to the chosen note. Delete and importance changes go through
 * RequestUtil.manageLearningNotes. The adapter changes its list, tells the optional
 * DeleteClickListener and refreshes only in the success callback, so a failed request leaves the
 * list unchanged.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.LearningNoteResult;
import com.zalmevik.hiclass.util.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 笔记列表适配器
 */
public class NotesListAdapter extends ArrayAdapter {
    private List<LearningNoteResult.LearningNotes> mDataList;
    private Context             mContext;
    private final int           resourceId;
    private SimpleDateFormat    mSimpleDateFormat;
    private PopupWindow         mPopupWindow;
    private View                contentView;
    private DeleteClickListener mDelListener;
    /**
     * The holder is a field rather than a local, so it refers to whichever row was bound most
     * recently.
     */
    private ViewHolder viewHolder;

    /**
     * Values returned by getMajorFlag: 1 shows the importance tag and 0 hides it.
     */
    private static final int MAJOR_FLAG_IMPORTANT = 1;
    private static final int MAJOR_FLAG_UNIMPORTANT = 0;
    /**
     * Operation codes passed to manageLearningNotes: 1 sets the importance flag and 2 deletes the
     * note.
     */
    private static final int NOTE_MANAGE_SET = 1;
    private static final int NOTE_MANAGE_DELETE = 2;

    public NotesListAdapter(Context context, int textViewResourceId, List<LearningNoteResult.LearningNotes> objects) {
        super(context, textViewResourceId, objects);
        mDataList = objects;
        mContext = context;
        resourceId = textViewResourceId;
        // Minute-precision pattern, formatted with the default locale and time zone.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The popup content is inflated once, and one PopupWindow is shared by every row, so its
        // handlers are reattached on each show. The true argument makes it focusable at
        // construction, but showPopupWindow later sets focusable to false.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.view_more_operation, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mNoteTime = convertView.findViewById(R.id.tv_notes_time);
            viewHolder.mNoteImportance = convertView.findViewById(R.id.tv_important_tag);
            viewHolder.mNoteContent = convertView.findViewById(R.id.tv_note_content);
            viewHolder.mMoreOperation = convertView.findViewById(R.id.btn_more_operation);
            viewHolder.mOperation = convertView.findViewById(R.id.lv_notes_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mDataList != null) {
            // The update time is treated as seconds since the epoch and scaled to milliseconds, so
            // 90 becomes 90000. The long literal keeps the multiplication in long arithmetic.
            viewHolder.mNoteTime.setText(mSimpleDateFormat.format(new Date(mDataList.get(position).getUpdateTime() * 1000L)));
            viewHolder.mNoteContent.setText(mDataList.get(position).getContent());
            // A flag other than 0 or 1 leaves the tag's visibility as the recycled row last had
            // it.
            if (mDataList.get(position).getMajorFlag() == MAJOR_FLAG_IMPORTANT) {
                viewHolder.mNoteImportance.setVisibility(View.VISIBLE);
            } else if (mDataList.get(position).getMajorFlag() == MAJOR_FLAG_UNIMPORTANT) {
                viewHolder.mNoteImportance.setVisibility(View.GONE);
            }
        }

        // Both triggers anchor the popup at the more-operation button, not at the view that was
        // touched.
        final View view = viewHolder.mMoreOperation;

        // Returning true consumes the long press, so no ordinary click follows it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(view, position);
                return true;
            }
        });

        viewHolder.mOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(view, position);
            }
        });
        return convertView;

    }

    /**
     * Shows the shared popup under the anchor and points its three actions at the note at
     * position. Each call replaces the previous handlers, so only the most recently opened row is
     * acted on.
     */
    public void showPopupWindow(View v, final int position) {
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        int w = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_110);
        int ho = mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_8);
        // The popup is shifted left by webdemen_110 and down by webdemen_8 pixels from the
        // anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(v, -w, ho);
        //复制
        TextView copy = contentView.findViewById(R.id.tv_note_copy);
        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the note's content on the clipboard as plain text with the label "Note".
                ClipData clip = ClipData.newPlainText("Note", mDataList.get(position).getContent());
                clipboard.setPrimaryClip(clip);
                String tip = mContext.getString(R.string.copy_success);
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
            }
        });

        // The note object and its id are captured now. A later delete then finds the note by
        // object, even if positions have shifted before the response arrives.
        final LearningNoteResult.LearningNotes mNote = mDataList.get(position);
        final long mNoteId = mNote.getId();
        //删除笔记
        TextView delNote = contentView.findViewById(R.id.tv_note_delete);
        delNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a decimal string, with 0 as the importance argument. The popup
                // is dismissed at once, without waiting for the response.
                RequestUtil.getInstance().manageLearningNotes((Activity) mContext, mNoteId + "", 0, NOTE_MANAGE_DELETE, new RequestUtil.RequestCallback<Integer>() {
                    @Override
                    public void success(Integer result) {
                        // The note is looked up again by object. If it is no longer in the list
                        // (index below zero), nothing happens. Otherwise it is removed, that index
                        // goes to the listener, and the list is refreshed.
                        int index = mDataList.indexOf(mNote);
                        if (index < 0)
                            return;
                        mDataList.remove(index);
                        if (mDelListener != null)
                            mDelListener.onDelClick(index);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void fail(int errCode, String message) {

                    }
                });
                mPopupWindow.dismiss();
            }
        });

        //设置为优先笔记
        final TextView mSetImportant = contentView.findViewById(R.id.tv_note_important);
        // Flips the current flag: 1 gives 0 (cancel importance) and 0 gives 1 (mark important).
        // The popup label is chosen from the result.
        final int mSetImportance = 1 - mDataList.get(position).getMajorFlag();
        if (mSetImportance == 0) {
            mSetImportant.setText(R.string.note_important_cancel);
        } else {
            mSetImportant.setText(R.string.note_important_set);
        }

        mSetImportant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestUtil.getInstance().manageLearningNotes((Activity) mContext, mNoteId + "", mSetImportance,
                        NOTE_MANAGE_SET, new RequestUtil.RequestCallback<Integer>() {
                            @Override
                            public void success(Integer result) {
                                // The new flag is written through the position captured when the
                                // popup opened. A toast appears only when importance is cancelled.
                                mDataList.get(position).setMajorFlag(mSetImportance);
                                if (mSetImportance == 1) {
                                    mSetImportant.setText(mContext.getResources().getString(R.string.note_important_cancel));
                                } else {
                                    String tip = mContext.getString(R.string.cancel_success);
                                    mSetImportant.setText(mContext.getResources().getString(R.string.note_important_set));
                                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                                }
                                // The refresh shows or hides the row's importance tag to match the
                                // new flag.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void fail(int errCode, String message) {

                            }
                        });
                mPopupWindow.dismiss();
            }
        });

    }

    /*删除按钮点击事件*/
    public interface DeleteClickListener {
        void onDelClick(int pos);
    }

    public void setDelButtonClickListener(DeleteClickListener delListener) {
        mDelListener = delListener;
    }

    /**
     * mMoreOperation anchors the popup, and mOperation is the tap area that opens it.
     */
    static class ViewHolder {
        TextView mNoteTime;
        TextView mNoteImportance;
        TextView mNoteContent;
        Button   mMoreOperation;
        LinearLayout mOperation;
    }

}
