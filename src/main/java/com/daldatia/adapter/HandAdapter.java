/*
 * Lists HandRoomUser entries, each with a name and a stage icon whose colour depends on whether
 * RoomSession.videoList holds the user's id. Tapping the icon asks the room, through
 * CHRoomInterface, to set that user's publishstate to 1 for everyone. This is refused with a toast
 * once videoList has reached the room's maximum video count. setData swaps in a new list and
 * redraws every row.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.HandRoomUser;
import com.daldatia.manage.RoomSession;
import com.resources.utils.toast.ToastUtils;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class HandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HandRoomUser> mList;

    public HandAdapter(Context context, ArrayList<HandRoomUser> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(ArrayList<HandRoomUser> list) {
        this.mList = list;
        // The whole list is redrawn because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hand_num_pop, viewGroup, false);
        return new HandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HandViewHolder holder = (HandViewHolder) viewHolder;

        final HandRoomUser user = mList.get(i);
        if (user != null) {
            holder.mTvName.setText(user.getName());

            // On-stage users get the stage icon with no tint. The tint must be cleared here
            // because recycled holders may still carry the tint applied in the other branch.
            if (RoomSession.videoList.containsKey(user.getId())) {
                holder.mIvStage.setImageResource(R.mipmap.icon_stage_but);
                ImageViewCompat.setImageTintList(holder.mIvStage, null);
                holder.mTvName.setTextColor(SkinCompatResources.getColor(mContext, R.color.ch_color3));
            } else {
                // Off-stage users keep whatever image the holder already shows, tinted with
                // ch_color4 to match their name colour.
                @ColorInt int color = SkinCompatResources.getColor(mContext, R.color.ch_color4);
                ViewUtils.setImageTint(holder.mIvStage, color);
                holder.mTvName.setTextColor(SkinCompatResources.getColor(mContext, R.color.ch_color4));
            }

            holder.mIvStage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The cap is checked before the on-stage test, so a full list shows the toast
                    // even for a user who is already on stage. For example, with a maximum of 6
                    // and 6 entries, every tap only shows the toast.
                    if (RoomSession.videoList.size() >= RoomInfo.getInstance().getMaxVideo()) {
                        ToastUtils.show(mContext, R.string.publish_tip);
                        return;
                    } else {
                        if (!RoomSession.videoList.containsKey(user.getId())) {

                            // When everyone's audio is off, one property change sets publishstate
                            // and a mic object with mute 1, keeping the user's existing afail
                            // value. A user not found in the room sends nothing.
                            if (RoomSession.isAllNoAudio) {
                                RoomUser roomUser = CHRoomInterface.getInstance().getUser(user.getId());
                                if (roomUser == null) {
                                    return;
                                }
                                HashMap<String, Object> map = new HashMap<>();
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("mute", 1);
                                    object.put("afail", roomUser.mic.afail);
                                } catch (JSONException e) {
                                    // A JSONException only prints, and the mic object is sent with
                                    // whatever fields were put before the failure.
                                    e.printStackTrace();
                                }
                                map.put("publishstate", 1);
                                map.put("mic", object);
                                CHRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), map);

                            } else {
                                // Otherwise only publishstate is changed, and the mic state is
                                // left as it is.
                                CHRoomInterface.getInstance().changeUserProperty(user.getId(), MsgType.__all.name(), "publishstate", 1);

                            }
                        }

                    }

                    // The redraw runs after a send and also when the user was already on stage. It
                    // is skipped after the toast or a missing user, because those paths return
                    // early.
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class HandViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvStage;

        public HandViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_hand_name);
            mIvStage = itemView.findViewById(R.id.iv_hand_stage);
        }
    }
}
