/*
 * An ArrayList that, when given a capacity, drops its oldest element before an add would exceed
 * that capacity. It keeps the shared RoomSession message lists in step with each drop. Only the
 * single-argument add enforces the cap, and it calls syncArrayList just before removing element 0.
 */
package com.daldatia.utils;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.bean.MessageBean;
import com.daldatia.manage.RoomSession;

import java.util.ArrayList;
import java.util.List;

public class FixedLengthArrayList<T> extends ArrayList<T> {
	
	/**
	 * -1 means unbounded, which is what the no-argument constructor leaves.
	 */
	private int mCapacity = -1;

	public FixedLengthArrayList() {
		super();
	}
	
	public FixedLengthArrayList(int capacity){
		super(capacity);
		mCapacity = capacity;
	}
	
	
	@Override
	public synchronized boolean add(T object) {
		if(mCapacity != -1){
			int size = size();
			if(size+1 > mCapacity){
				syncArrayList();
				super.remove(0);
			}
		}
		return super.add(object);
	}
	
	/**
	 * Inspects the element about to be evicted. If it is a message from others sent by a teacher,
	 * the head of adminMessages is also dropped. If it is a self message whose id matches the head
	 * of myselfMessages, that head is dropped. Null or empty side lists are left alone.
	 */
	private synchronized void syncArrayList() {
	    //同步数据到adminMessages或myselfMessages里
	    Object object = get(0);
	    if (object instanceof MessageBean.MessageItemForOthers) {
            MessageBean.MessageItemForOthers item = (MessageBean.MessageItemForOthers) object;
            List admin = RoomSession.adminMessages;
            if (admin != null && admin.size() > 0) {
                String id = item.getId();
                RoomUser user = CHRoomInterface.getInstance().getUser(id);
                if (user != null && user.role == RoomUser.ROLE_TYPE_TEACHER) { //身份为老师
                    RoomSession.adminMessages.remove(0);
                }
            }
        } else if (object instanceof MessageBean.MessageItemForSelf) {
	        MessageBean.MessageItemForSelf item = (MessageBean.MessageItemForSelf) object;
            List myself = RoomSession.myselfMessages;
            if (myself != null && myself.size() > 0) {
                String id = item.getId();
                MessageBean.MessageItemForSelf mySelf = (MessageBean.MessageItemForSelf) myself.get(0);
                if (mySelf != null && id.equals(mySelf.getId())) {
                    RoomSession.myselfMessages.remove(0);
                }
            }
        }
	}
}
