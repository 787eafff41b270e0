/*
 * Prepares a catalog tree for display by putting an "all" entry at the front of each non-empty
 * level and stamping every entry with its depth. renderChildren recurses through the children.
 * mFirst gives only the first level that this instance processes the passed catalog id and the
 * course-wide label; deeper levels and later calls get an empty id and the plain label. The lists
 * passed in are changed in place.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CatalogModel;

import java.util.ArrayList;
import java.util.List;

public class MonitorClearHelper {

    private Context mContext;

    private boolean mFirst = true;

    public MonitorClearHelper(Context context){
        mContext = context;
    }

    /**
     * Returns null for a null or empty list, or when the first entry has an empty catalog id, and
     * the parent stores that null as its children. Example: [A with children [B]] at level 0
     * becomes [All, A], and A's children become [All, B] at level 1. Each added entry has empty
     * children, so its own recursion returns null.
     */
    public List<CatalogModel.Children> renderChildren(List<CatalogModel.Children> list,int catalogLevel,String catalogId) {

        if (list == null || list.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(list.get(0).getCatalogId())){
            return null;
        }

        int nextCatalogLevel = catalogLevel + 1;
        if (mFirst) {
            CatalogModel.Children catalog = new CatalogModel.Children();
            catalog.setCatalogId(catalogId);
            catalog.setCatalogName(mContext.getResources().getString(R.string.couse_all));
            catalog.setChildren(new ArrayList<>());
            list.add(0, catalog);

            mFirst = false;
        } else {
            CatalogModel.Children catalog = new CatalogModel.Children();
            catalog.setCatalogId("");
            catalog.setCatalogName(mContext.getResources().getString(R.string.all));
            catalog.setChildren(new ArrayList<>());
            list.add(0, catalog);
        }

        for (CatalogModel.Children fatherItem : list) {
            fatherItem.setLevel(catalogLevel);
            fatherItem.setChildren(renderChildren(fatherItem.getChildren(),nextCatalogLevel,""));
        }
        return list;
    }
}
