/*
 * Holds the immutable id and display name of one user in the raised-hand list.
 */
package com.daldatia.bean;

/**
 * 举手列表中的一位用户。
 */
public class HandRoomUser {
    private String id;
    private String name;

    public HandRoomUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
