/*
 * Holds the knowledge catalog as a tree: the data of CommonResponse is a list of Children, and
 * each Children node holds its own list of Children. Every field has a setter, so a tree can also
 * be built or edited in code.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 知识目录 result
 */
public class CatalogModel extends CommonResponse<List<CatalogModel.Children>> implements Serializable {


    /**
     * One catalog node with id, name and level; the depth of the tree follows whatever the server
     * sends, and nothing here limits it.
     */
    public static class Children implements Serializable {
        private String catalogId;
        private String catalogName;
        private int level;
        private List<Children> children;

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<Children> getChildren() {
            return children;
        }

        public void setChildren(List<Children> children) {
            this.children = children;
        }

    }
}
