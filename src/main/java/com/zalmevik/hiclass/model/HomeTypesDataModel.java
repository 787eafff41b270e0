/*
 * Describes home-page columns. getData yields Data, whose column list holds HomeTypesColumnModel
 * entries. Each column carries int codes for column type, template, source and ordering, an
 * optional BoardParam, a list of HomeTypesCotentModel resources and a list of
 * TaskCenterResult.Task to-dos. Only a column's name, column type and to-do list have setters, so
 * those are the only parts code can change after the object is filled.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页栏目 result
 */
public class HomeTypesDataModel extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<HomeTypesColumnModel> columnList;

        public List<HomeTypesColumnModel> getColumnList() {
            return columnList;
        }

    }

    /**
     * One home-page column. Its int fields are passed through unchanged, and this class gives them
     * no meaning or range.
     */
    public static class HomeTypesColumnModel implements Serializable {
        private String name;
        private int columnType;
        private int templateType;
        private int source;
        private String sourceDir;
        private int courseKldOrderBy;
        private BoardParam boardParam;
        private List<HomeTypesCotentModel> resourceList;
        /**
         * Reuses TaskCenterResult.Task. Because setToDoList exists, this list can be replaced
         * after the rest of the column is loaded, and a null assignment is stored as is.
         */
        private List<TaskCenterResult.Task> toDoList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColumnType() {
            return columnType;
        }

        public void setColumnType(int columnType) {
            this.columnType = columnType;
        }

        public int getTemplateType() {
            return templateType;
        }

        public int getSource() {
            return source;
        }

        public String getSourceDir() {
            return sourceDir;
        }

        public int getCourseKldOrderBy() {
            return courseKldOrderBy;
        }

        public BoardParam getBoardParam() {
            return boardParam;
        }

        public List<HomeTypesCotentModel> getResourceList() {
            return resourceList;
        }

        public List<TaskCenterResult.Task> getToDoList() {
            return toDoList;
        }

        public void setToDoList(List<TaskCenterResult.Task> toDoList) {
            this.toDoList = toDoList;
        }

    }

    /**
     * Two extra int parameters for a column; the whole object is null on a column that has none.
     */
    public static class BoardParam implements Serializable {
        private int countType;
        private int countTime;

        public int getCountType() {
            return countType;
        }

        public int getCountTime() {
            return countTime;
        }

    }

    public static class HomeTypesCotentModel implements Serializable {
        private long resourceId;
        private String name;
        private int resourceType;
        private int pageType;
        private String linkUrl;
        private String picPath;
        private String dirTypeFilter;
        /**
         * Null when the resource carries no course summary.
         */
        private CourseInfo courseInfo;

        public long getResourceId() {
            return resourceId;
        }

        public String getName() {
            return name;
        }

        public int getResourceType() {
            return resourceType;
        }

        public int getPageType() {
            return pageType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPicPath() {
            return picPath;
        }

        public String getDirTypeFilter() {
            return dirTypeFilter;
        }

        public CourseInfo getCourseInfo() {
            return courseInfo;
        }

    }

    /**
     * A course summary local to this class and distinct from CourseDetailModel.CourseInfo. It
     * keeps a file type, a float score and a studied count.
     */
    public static class CourseInfo implements Serializable {
        private int fileType;
        private float score;
        private int studiedNum;

        public int getFileType() {
            return fileType;
        }

        public float getScore() {
            return score;
        }

        public int getStudiedNum() {
            return studiedNum;
        }

    }
}
