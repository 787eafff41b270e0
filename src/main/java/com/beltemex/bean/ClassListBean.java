/*
 * Holds one lesson of a timetable, filled by one of two constructors depending on the role the
 * data came from. Each constructor fills only its own set of fields and leaves the rest at Java
 * defaults, 0 or null, so which getters return data depends on how the item was built. The class
 * has no setters and is Serializable.
 */
package com.beltemex.bean;

import java.io.Serializable;

/**
 * 课表中的一节课。老师（usertype 2）和学生的接口字段不同，各用一个构造方法。
 */
public class ClassListBean implements Serializable {
    /**
     * Set only by the teacher constructor, so student items keep 0 here.
     */
    private int id;
    private int organid;
    private int curriculumid;
    private String gradename;
    private String starttime;
    private String endtime;
    private int schedulingid;
    private String intime;
    private String timekey;
    private String coursename;
    private int type;
    private int teacherid;
    private int toteachid;
    private String periodname;
    private int periodsort;
    private String classhour;
    private int lessonsid;
    private String imageurl;
    private String generalize;
    private String teachername;
    /**
     * Set only by the student constructor, so teacher items read 0.
     */
    private int buttonstatus;
    private String organname;
    private int status;
    private String hourslong;
    /**
     * Set only by the teacher constructor, so student items read 0.
     */
    private int classstatus;
    private String statusinfo;
    private int sum;
    /**
     * Set only by the teacher constructor, so student items read null.
     */
    private String nickname;

    /**
     * Leaves every field at 0 or null. Since the class has no setters, these defaults are what the
     * getters return.
     */
    public ClassListBean() {
    }

    //老师
    public ClassListBean(int id, int schedulingid, int lessonsid, int status, String coursename, int type, int teacherid,
                         String starttime, String hourslong, String periodname, int periodsort, int curriculumid,
                         String endtime, int classstatus, String statusinfo, int sum, String nickname, String courseimage) {
        // These fields are not set here and stay 0 or null: organid, gradename, intime, timekey,
        // toteachid, classhour, generalize, teachername, buttonstatus and organname.
        this.id = id;
        this.schedulingid = schedulingid;
        this.lessonsid = lessonsid;
        this.status = status;
        this.coursename = coursename;
        this.type = type;
        this.teacherid = teacherid;
        this.starttime = starttime;
        this.hourslong = hourslong;
        this.periodname = periodname;
        this.periodsort = periodsort;
        this.curriculumid = curriculumid;
        this.endtime = endtime;
        this.classstatus = classstatus;
        this.statusinfo = statusinfo;
        this.sum = sum;
        this.nickname = nickname;
        // The image parameter is stored in imageurl, so getImageurl works for items built by
        // either constructor.
        this.imageurl = courseimage;
    }

    //学生
    public ClassListBean(int organid, int curriculumid, String gradename, String starttime, String endtime, int schedulingid,
                         String intime, String timekey, String coursename, int type, int teacherid, int toteachid,
                         String periodname, int periodsort, String classhour, int lessonsid, String imageurl,
                         String generalize, String teachername, int buttonstatus, String organname) {
        // These fields are not set here and stay 0 or null: id, status, hourslong, classstatus,
        // statusinfo, sum and nickname. As a result getId, getClassstatus and getNickname return
        // defaults for these items.
        this.organid = organid;
        this.curriculumid = curriculumid;
        this.gradename = gradename;
        this.starttime = starttime;
        this.endtime = endtime;
        this.schedulingid = schedulingid;
        this.intime = intime;
        this.timekey = timekey;
        this.coursename = coursename;
        this.type = type;
        this.teacherid = teacherid;
        this.toteachid = toteachid;
        this.periodname = periodname;
        this.periodsort = periodsort;
        this.classhour = classhour;
        this.lessonsid = lessonsid;
        this.imageurl = imageurl;
        this.generalize = generalize;
        this.teachername = teachername;
        this.buttonstatus = buttonstatus;
        this.organname = organname;
    }

    /**
     * Returns 0 for items built by the student constructor.
     */
    public int getId() {
        return id;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCoursename() {
        return coursename;
    }

    /**
     * Returns 0 for items built by the teacher constructor.
     */
    public int getToteachid() {
        return toteachid;
    }

    public String getPeriodname() {
        return periodname;
    }

    public int getLessonsid() {
        return lessonsid;
    }

    public String getImageurl() {
        return imageurl;
    }

    /**
     * Returns null for items built by the teacher constructor.
     */
    public String getTeachername() {
        return teachername;
    }

    public int getButtonstatus() {
        return buttonstatus;
    }

    public int getClassstatus() {
        return classstatus;
    }

    /**
     * Returns null for items built by the student constructor.
     */
    public String getNickname() {
        return nickname;
    }
}
