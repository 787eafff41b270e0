package com.zalmevik.hiclass.constant;

/**
 * description:  适配器Constant
 **/
public class AdapterConstant {


    /**
     * margin
     **/
    public static final int TYPE_MARGIN = -1;

    /**
     * loading
     **/
    public static final int TYPE_LOADING = -2;

    /**
     * 没有数据
     **/
    public static final int TYPE_NO_DATA = 0;

    /**
     * 有数据
     **/
    public static final int TYPE_ITEM = 1;

}
