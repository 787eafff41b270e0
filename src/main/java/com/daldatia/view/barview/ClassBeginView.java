/*
 * Toggle button for starting and ending class, shown only when the local user's role is 0.
 * updateBtClassState records the state and swaps the label. A click either ends class, by deleting
 * the ClassBegin message and calling sendClassDissToPhp, or starts it through SendingSignalling.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.SendingSignalling;
import com.ralvovo.bean.MsgType;

/**
 * 老师的上课/下课按钮。上课发布 ClassBegin 信令，下课删除 ClassBegin 并通知后台。
 */
public class ClassBeginView extends AppCompatTextView implements View.OnClickListener {
    private boolean isClassBegin;

    public ClassBeginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        updateBtClassState(false);
    }

    public void updateBtClassState(boolean isClassBegin) {
        this.isClassBegin = isClassBegin;
        setText(isClassBegin ? R.string.class_over : R.string.class_begin);
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        setVisibility(mySelf != null && mySelf.role == 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The click does not flip isClassBegin itself; the label changes only when the owner calls
        // updateBtClassState.
        if (isClassBegin) {
            CHRoomInterface.getInstance().delMsg("ClassBegin", "ClassBegin", MsgType.__all.name(), "");
            SendingSignalling.getInstance().sendClassDissToPhp();
        } else {
            SendingSignalling.getInstance().startClass();
        }
    }
}
