/*
 * Holds one entry in the private-chat target list: a display name, a selection flag and a user id;
 * "everyone" uses MsgType.__all as its id.
 */
package com.daldatia.bean;

/**
 * 私聊对象列表中的一项：名称、是否选中、用户 id（"全体" 用 MsgType.__all 作 id）。
 */
public class ChatBean {
    private String name;
    /**
     * The only mutable field, so the list can move the selection between entries without
     * rebuilding them.
     */
    private boolean selected;
    private String id;

    public ChatBean(String name, boolean selected, String id) {
        this.name = name;
        this.selected = selected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
}
