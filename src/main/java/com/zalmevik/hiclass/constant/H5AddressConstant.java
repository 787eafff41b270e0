/*
 * Fixed addresses of web pages opened as H5 pages. Both point at one base page and differ only in
 * the route after the hash.
 */
package com.zalmevik.hiclass.constant;

/**
 * description: H5地址 Constants
 **/
public class H5AddressConstant {
    /**答题游戏H5地址**/
    public static final String ANSWER_GAME_ADDRESS = "https://h5.example/mweb/index.html?#/games";
    public static final String MINE_FILES_ADDRESS = "https://h5.example/mweb/index.html?#/mine-record";
}
