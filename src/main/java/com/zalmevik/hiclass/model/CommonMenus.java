/*
 * Holds the menu permissions response: data is a list of Menus, each with a menuCode and child
 * Menus, forming a tree that is only read after parsing.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单权限 result
 */
public class CommonMenus extends CommonResult implements Serializable {

    private List<Menus> data;

    public List<Menus> getData() {
        return data;
    }

    public static class Menus implements Serializable {
        private String menuCode;
        /**
         * Nested menus of the same type; depth follows the response.
         */
        private List<Menus> children;

        public String getMenuCode() {
            return menuCode;
        }

        public List<Menus> getChildren() {
            return children;
        }

    }
}
