/*
 * Wraps an employee-detail response whose data is an Employee. The Employee carries a department
 * number, a work-group code and a list of Role entries. Every member is a read-only getter over
 * fields this class never assigns.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 员工详情 result
 */
public class EmployeeDetail extends CommonResult implements Serializable {

    private Employee data;

    public Employee getData() {
        return data;
    }

    public static class Employee implements Serializable {
        private String deptNumber; // 部门ID
        private String autonomousOrgCode; // 工作组
        /**
         * Each Role is reduced to one code string; the list is null when no roles were supplied.
         */
        private List<Role> roleList;

        public String getDeptNumber() {
            return deptNumber;
        }

        public String getAutonomousOrgCode() {
            return autonomousOrgCode;
        }

        public List<Role> getRoleList() {
            return roleList;
        }

    }

    public static class Role implements Serializable {
        private String code;

        public String getCode() {
            return code;
        }

    }
}
