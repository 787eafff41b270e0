/*
 * Models a result that adds a Data payload to CommonResult; Data wraps a list of navigation
 * entries, each holding a code, name, icon and integer display order. Entries are read through
 * getData().getNavList(): the list getter creates and keeps an empty list when none was set, while
 * getData() itself may return null.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavListBean extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<NavBean> navList;

        public List<NavBean> getNavList() {
            if (navList == null) {
                navList = new ArrayList<>();
            }
            return navList;
        }

        public void setNavList(List<NavBean> navList) {
            this.navList = navList;
        }
    }

    public static class NavBean {
        private String navCode;
        private String name;
        private String navIcon;
        /**
         * Stored as received; no code here sorts the list by this value.
         */
        private int displayOrder;

        public String getNavCode() {
            return navCode;
        }

        public void setNavCode(String code) {
            this.navCode = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNavIcon() {
            return navIcon;
        }

        public void setNavIcon(String icon) {
            this.navIcon = icon;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }
    }
}
