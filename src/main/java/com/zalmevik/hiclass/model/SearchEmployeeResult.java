/*
 * Wraps a list of AuditResult.Auditor entries in Data, so search hits share the Auditor type used
 * by AuditResult. Both Data and the list may be null.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 审核人搜索 result
 */
public class SearchEmployeeResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<AuditResult.Auditor> employeeList;

        public List<AuditResult.Auditor> getEmployeeList() {
            return employeeList;
        }

    }
}
