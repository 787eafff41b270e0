/*
 * Describes one category as an id, a name, a display order and a list of CategoryPic images, all
 * set through setters with no getters.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {

    private List<CategoryPic> categoryPics;
    /**
     * The display order is a plain int stored as given, and this class neither sorts nor checks
     * the values, so duplicates are kept.
     */
    private int displayOrder;
    private long categoryId;
    private String categoryName;

    public void setCategoryPics(List<CategoryPic> categoryPics) {
        this.categoryPics = categoryPics;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
