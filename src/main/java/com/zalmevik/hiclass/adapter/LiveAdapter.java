/*
 * Shows live lessons in a RecyclerView as loading, empty, lesson and footer rows, and turns a tap
 * on a lesson into an attempt to join its classroom. A tap asks RequestUtil for the lesson's room
 * number, and joinRoom then fills the shared params map and hands it to LoginReady and RoomClient.
 * RoomClient reports the outcome through callBack, which picks a message dialog or a password
 * dialog. The password dialog adds keys to the same params and sends the join again. The
 * mClickable flag is shared by the tap handler, the request callbacks and joinRoom so that only
 * one join is in flight at a time.
 */
package com.zalmevik.hiclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.activity.FullscreenVideoPlayActivity;
import com.zalmevik.hiclass.constant.AdapterConstant;
import com.zalmevik.hiclass.constant.LiveConstant;
import com.zalmevik.hiclass.model.LiveListResult;
import com.zalmevik.hiclass.model.LiveRoomResult;
import com.zalmevik.hiclass.player.MediaModel;
import com.zalmevik.hiclass.util.RequestUtil;
import com.zalmevik.hiclass.util.SPUtil;
import com.zalmevik.hiclass.util.ToastUtils;
import com.daldatia.common.BuildVars;
import com.daldatia.dialog.CHDialogOfLogin;
import com.daldatia.dialog.CHInputPwdDialog;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.manage.RoomClient;
import com.resources.manage.CHDialog;
import com.beltemex.LoginReady;
import com.ralvovo.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveVh> implements JoinRoomCallBack, RoomNotify {
    /**
     * Stays null until the first onCreateViewHolder, which takes it from the parent view;
     * joinRoom, callBack and the dialogs all depend on it having been set by then.
     */
    private Context mContext;
    private ArrayList<LiveListResult.LiveLesson> mList;
    /**
     * These three badge backgrounds are loaded once, together with mContext, and shared by every
     * bound row.
     */
    private Drawable mGrey;
    private Drawable mYellow;
    private Drawable mOrange;
    /**
     * Compared with LiveConstant.STATUS_ALL in onBindViewHolder to decide whether rows show a
     * status badge at all.
     */
    private int mStatus;

    /**
     * While true, every position reports the loading type, including the rows for any lessons
     * already in the list.
     */
    private boolean mLoading = true;
    /**
     * Blocks repeated taps: it is cleared when a tap starts and set again when the lesson is
     * finished, when the room request fails or is not started, and on entry to joinRoom.
     */
    boolean mClickable = true;

    /**
     * Reused for every join attempt, so the password dialogs can resend exactly what the last
     * joinRoom built, with their extra keys added.
     */
    private HashMap<String, Object> params = new HashMap<>();

    public LiveAdapter(ArrayList<LiveListResult.LiveLesson> list, int status) {
        mList = list;
        mStatus = status;
        LoginReady.getmInstance().regiestInterface(mContext, this);
        RoomClient.getInstance().regiestInterface(this, this);

    }

    /**
     * A full notifyDataSetChanged is needed because every row's view type changes once mLoading is
     * false.
     */
    public void finishLoading() {
        mLoading = false;
        this.notifyDataSetChanged();
    }

    // -2: loading, 0: no data, 1: lesson, -1: footer
    @Override
    public int getItemViewType(int position) {
        // Example: with three lessons after loading, getItemCount is 4, positions 0 to 2 are
        // lessons and position 3 is the footer margin; with an empty list, the single position 0
        // is the no-data row.
        if (mLoading) {
            return AdapterConstant.TYPE_LOADING;
        }
        if (mList.isEmpty()) {
            return AdapterConstant.TYPE_NO_DATA;
        }

        return position < mList.size() ? AdapterConstant.TYPE_ITEM : AdapterConstant.TYPE_MARGIN;
    }

    @Override
    public LiveVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and drawables are captured only on the first call; later calls reuse them.
        if (mContext == null) {
            mContext = parent.getContext();
            mGrey = mContext.getResources().getDrawable(R.drawable.bg_gray_tr_bl_corner);
            mYellow = mContext.getResources().getDrawable(R.drawable.bg_yellow_tr_bl_corner);
            mOrange = mContext.getResources().getDrawable(R.drawable.bg_orange_tr_bl_corner);
        }
        int layoutId;
        switch (viewType) {
            case AdapterConstant.TYPE_LOADING:
                layoutId = R.layout.item_loading_view;
                break;
            case AdapterConstant.TYPE_NO_DATA:
                layoutId = R.layout.item_no_data;
                break;
            case AdapterConstant.TYPE_ITEM:
                layoutId = R.layout.item_live;
                break;
            default:
                layoutId = R.layout.item_footer_margin;
                break;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new LiveVh(view);
    }

    @Override
    public void onBindViewHolder(LiveVh holder, int position) {
        // The type is recomputed from the current state rather than read from the holder, and
        // footer and loading rows need no data bound.
        int viewType = getItemViewType(position);
        if (viewType == AdapterConstant.TYPE_MARGIN || viewType == AdapterConstant.TYPE_LOADING) {
            return;
        }

        if (viewType == AdapterConstant.TYPE_NO_DATA) {
            Glide.with(holder.ivNone).load(R.drawable.ic_no_live).into(holder.ivNone);
            holder.tvNone.setText(R.string.no_live);
            return;
        }

        mList.get(position).init();
        LiveListResult.LiveLesson lesson = mList.get(position);
        // The same image is used as placeholder and error image, and the memory cache is skipped
        // on each load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_video_place)
                .skipMemoryCache(true)
                .error(R.drawable.icon_video_place);
        Glide.with(holder.ivHead)
                .load(lesson.getUrl()).apply(requestOptions).centerCrop()
                .into(holder.ivHead);
        holder.tvTitle.setText(lesson.getTitle());
        holder.tvTime.setText(lesson.getTime());
        holder.tvTutor.setText(lesson.getTutor());

        // Holders are recycled, so every branch sets the badge's visibility explicitly; an
        // unrecognised status hides it.
        if (mStatus == LiveConstant.STATUS_ALL) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            switch (lesson.getStatus()) {
                case LiveConstant.STATUS_READY:
                    holder.tvStatus.setText(R.string.tv_starting);
                    holder.tvStatus.setBackground(mYellow);
                    break;
                case LiveConstant.STATUS_ONGOING:
                    holder.tvStatus.setText(R.string.ongoing);
                    holder.tvStatus.setBackground(mOrange);
                    break;
                case LiveConstant.STATUS_FINISHED:
                    holder.tvStatus.setText(R.string.terminated);
                    holder.tvStatus.setBackground(mGrey);
                    break;
                default:
                    holder.tvStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        // Replay appears only for finished lessons with at least one replay URL. Each URL becomes
        // one MediaModel carrying the lesson id, in list order, so two URLs give a two-item
        // playlist.
        if (lesson.getStatus() == LiveConstant.STATUS_FINISHED && !lesson.getReplayUrls().isEmpty()) {
            holder.tvReplay.setVisibility(View.VISIBLE);
            holder.tvReplay.setOnClickListener(v -> {
                ArrayList<MediaModel> playList = new ArrayList<>();
                for (String s : lesson.getReplayUrls()) {
                    MediaModel model = new MediaModel();
                    model.setUrl480P(s);
                    model.setId(lesson.getId());
                    playList.add(model);
                }
                FullscreenVideoPlayActivity.start(mContext, lesson.getTitle(), playList);
            });
        } else {
            holder.tvReplay.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (!mClickable) {
                return;
            }
            mClickable = false;
            Log.e("onBindViewHolder", "roomNum" + lesson.getRoomNum() + ">" + lesson.getStatus());
            // Finished lessons never reach the room request; the flag is restored so other rows
            // stay tappable.
            if (lesson.getStatus() == LiveConstant.STATUS_FINISHED) {
                ToastUtils.showShortToast(R.string.live_finished);
                mClickable = true;
                return;
            }

            // The cast requires the parent view's context to be an Activity.
            RequestUtil.getInstance().getLiveRoomNum((Activity) mContext, lesson.getId(), new RequestUtil.RequestCallback<LiveRoomResult.LiveRoom>() {
                @Override
                public void success(LiveRoomResult.LiveRoom result) {
                    // A null result, an empty room number or a ready status all count as not
                    // started; clearing the block lets the user tap again later.
                    if (result == null || TextUtils.isEmpty(result.getRoomNum()) || result.getStatus() == LiveConstant.STATUS_READY) {
                        mClickable = true;
                        ToastUtils.showShortToast(R.string.live_not_started);
                    } else {
                        // joinRoom restores mClickable itself.
                        joinRoom(result.getRoomNum());
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // The server's message is preferred; the generic text is used only when it is
                    // empty.
                    mClickable = true;
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(R.string.fail_to_obtain_data);
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                }
            });

        });
    }

    //加入课堂
    final void joinRoom(String roomNum) {
        // Restored on entry, so further taps are allowed whatever the join's outcome.
        mClickable = true;
        // Clearing drops any password or userrole left from an earlier attempt before the new keys
        // go in.
        params.clear();
        params.put("serial", roomNum);
        params.put("nickname", SPUtil.getInstance().getCustomerName());
        params.put("port", 80);
        params.put("host", BuildVars.getWebServer());
        // The customer id is turned into a string by concatenation.
        params.put("userid", "" + SPUtil.getInstance().getCustomerId());

        boolean connected = NetUtils.isNetAvailable(mContext);
        if (connected) {
            ToastUtils.showShortToast(mContext.getString(R.string.unable_connect_network));
            return;
        }
        // The same params map goes to the room-type lookup and to the join below.
        LoginReady.getmInstance().getRoomType(roomNum, params);
        // Each list page has its own adapter and the last one built was registered; the joining one
        // must get the results, since its params are the ones a password retry resends.
        RoomClient.getInstance().regiestInterface(this, this);
        // The outcome arrives later through callBack.
        RoomClient.getInstance().joinRoom(mContext, params);
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer margin after the lessons, the no-data row for an empty
        // list, or one more loading row.
        return mList.size() + 1;
    }


    /**
     * Reason 0 does nothing. 103 and 104 open password dialogs of types 2 and 5, 4110 opens type
     * 3, the other listed codes open a message dialog with their string, and any code not listed
     * is ignored.
     */
    @Override
    public void callBack(int reason) {
        Log.e("errorCode", "" + reason);

        switch (reason) {
            case 0:
                break;
            case -1:
                showErrorDialog(mContext.getString(R.string.error__1), 0);
                break;
            case 101:
                showErrorDialog(mContext.getString(R.string.roomtype_3), 0);
                break;
            case 104:
                showErrorDialog("", 5);
                break;
            case 103:
                showErrorDialog("", 2);
                break;
            case 102:
                showErrorDialog(mContext.getString(R.string.roomtype_4007), 0);
                break;
            case 900:
                showErrorDialog(mContext.getString(R.string.error_900), 0);
                break;
            case 3001:
                showErrorDialog(mContext.getString(R.string.error_3001), 0);
                break;
            case 3002:
                showErrorDialog(mContext.getString(R.string.error_3002), 0);
                break;
            case 3003:
                showErrorDialog(mContext.getString(R.string.error_3003), 0);
                break;
            case 4001:
                showErrorDialog(mContext.getString(R.string.error_4001), 0);
                break;
            case 4007:
                showErrorDialog(mContext.getString(R.string.error_4007), 0);
                break;
            case 4008:
                showErrorDialog(mContext.getString(R.string.error_4008), 0);
                break;
            case 4012:
                showErrorDialog(mContext.getString(R.string.error_4012), 0);
                break;
            case 4109:
                showErrorDialog(mContext.getString(R.string.error_4109), 0);
                break;
            case 4110:
                showErrorDialog(mContext.getString(R.string.error_4110), 3);
                break;
            case 4111:
                showErrorDialog(mContext.getString(R.string.error_4111), 0);
                break;
            case 4112:
                showErrorDialog(mContext.getString(R.string.error_4112), 0);
                break;
        }

    }

    /**
     * These room notifications are accepted but ignored by this adapter.
     */
    @Override
    public void onKickOut(int occurred) {

    }

    @Override
    public void onClassDismiss(int occurred) {

    }

    @Override
    public void onClassBegin(int SessionIndex) {

    }

    /**
     * Types 2 and 5 build a password dialog that adds both password and userrole, and types 1 and
     * 3 one that adds only the password. Type 0 builds a message dialog. Any other type leaves
     * chDialog null, so nothing is shown.
     */
    private void showErrorDialog(String strErrorMsg, int ErrorType) {
        CHDialog chDialog = null;
        CHInputPwdDialog dialogInput;
        switch (ErrorType) {

            case 2:
            case 5:
                chDialog = dialogInput = new CHInputPwdDialog(mContext);
                if (ErrorType == 5)
                    dialogInput.setViewState(5);
                // The dialog returns JSON. optString gives an empty string for a missing key, and
                // a parse error is only printed, so no retry is sent.
                dialogInput.setListener(strJson -> {
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        params.put("password", jsonObject.optString("password"));
                        params.put("userrole", jsonObject.optString("userrole"));
                        RoomClient.getInstance().joinRoom(mContext, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                break;

            case 1:
            case 3:
                chDialog = dialogInput = new CHInputPwdDialog(mContext);
                if (ErrorType == 3)
                    dialogInput.setViewState(3);
                // The retry reuses the params from the last joinRoom, with the password replaced.
                dialogInput.setListener(strJson -> {
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        params.put("password", jsonObject.optString("password"));
                        RoomClient.getInstance().joinRoom(mContext, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                break;
            case 0:
                chDialog = new CHDialogOfLogin(mContext).setMessage(strErrorMsg);
                break;
        }
        // A dialog is shown only when one was built and it is not already showing.
        if (chDialog != null && !chDialog.isShowing()) {
            chDialog.show();
        }
    }

    /**
     * One holder type serves every row layout, so fields whose ids are absent from the inflated
     * layout stay null; binding touches only the fields that belong to the row's type.
     */
    public class LiveVh extends RecyclerView.ViewHolder {

        private ImageView ivNone;
        private TextView tvNone;

        private ImageView ivHead;
        private TextView tvTitle;
        private TextView tvTutor;
        private TextView tvTime;
        private TextView tvStatus;
        private TextView tvReplay;


        public LiveVh(View itemView) {
            super(itemView);
            ivNone = itemView.findViewById(R.id.iv_none);
            tvNone = itemView.findViewById(R.id.tv_none);

            ivHead = itemView.findViewById(R.id.iv_head);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTutor = itemView.findViewById(R.id.tv_tutor);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvReplay = itemView.findViewById(R.id.tv_replay);
        }
    }
}
