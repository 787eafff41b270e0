/*
 * Holds a list of certificate entries on top of the common result fields. Each entry pairs an id
 * and a name with a second, employee-specific id, a url string and an integer acquired marker.
 * getData returns the stored list reference itself, so changes made to that list show up in this
 * model.
 */
package com.zalmevik.hiclass.model;

import java.util.List;

public class CertificatesDataModel extends CommonResult {
    private List<Certificates> data;

    public List<Certificates> getData() {
        return data;
    }

    public void setData(List<Certificates> data) {
        this.data = data;
    }

    public static class Certificates {
        private long id;
        private String name;
        private long employeeCertId;
        private String url;
        /**
         * Stored as a plain int with no boolean helper, so callers compare the raw value
         * themselves.
         */
        private int acquired;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getEmployeeCertId() {
            return employeeCertId;
        }

        public void setEmployeeCertId(long employeeCertId) {
            this.employeeCertId = employeeCertId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getAcquired() {
            return acquired;
        }

        public void setAcquired(int acquired) {
            this.acquired = acquired;
        }
    }
}
