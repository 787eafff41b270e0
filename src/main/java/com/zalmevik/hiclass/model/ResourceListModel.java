/*
 * Extends CommonResponse typed with DataBean, whose content list reuses
 * CourseDetailModel.CourseInfo for each resource. content is null when absent.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页资源列表 result
 */
public class ResourceListModel extends CommonResponse<ResourceListModel.DataBean> implements Serializable {


    public static class DataBean implements Serializable {
        private List<CourseDetailModel.CourseInfo> content;

        public List<CourseDetailModel.CourseInfo> getContent() {
            return content;
        }

    }
}
