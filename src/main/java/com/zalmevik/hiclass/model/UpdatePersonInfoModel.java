/*
 * Response model for a person-info update whose payload type has no fields.
 */
package com.zalmevik.hiclass.model;

public class UpdatePersonInfoModel extends CommonResponse<UpdatePersonInfoModel.DataBean> {


    public static class DataBean {

    }

}
