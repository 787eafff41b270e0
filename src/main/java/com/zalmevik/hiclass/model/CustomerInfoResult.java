package com.zalmevik.hiclass.model;

import java.io.Serializable;

/**
 * 账号信息 result
 */
public class CustomerInfoResult extends CommonResult implements Serializable {


}
