/*
 * Builds the home screen's tab pages from a HomeTypesDataModel. setModleTypes picks the resource
 * list of the first column whose type is 1, and each entry in that list becomes one page. An entry
 * with pageType 1 becomes a ContentFragment holding that position's columns; any other entry
 * becomes a HomeCatagoryListFragment for its resource id. Live pages are recorded by position
 * between instantiateItem and destroyItem, so getFragment can return the fragment currently
 * showing at a position.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.fragment.ContentFragment;
import com.zalmevik.hiclass.fragment.HomeCatagoryListFragment;
import com.zalmevik.hiclass.model.HomeTypesDataModel;
import com.zalmevik.hiclass.util.UtilTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalFragmentAdapter extends FragmentStatePagerAdapter {


    private Context mContext;
    /**
     * Holds only the pages that are currently instantiated; an entry is removed when the pager
     * destroys that page.
     */
    private Map<Integer,Fragment> mPageReferenceMap;
    private HomeTypesDataModel mMovieTypesModel;
    private List<HomeTypesDataModel.HomeTypesCotentModel> mList;


    public PortalFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mPageReferenceMap =new HashMap<>();
    }

    public void setModleTypes(HomeTypesDataModel modleTypes) {
        mMovieTypesModel=modleTypes;
        // Stops at the first column with type 1. If no column matches, mList keeps its old value,
        // which is null before the first call, giving zero pages.
        for (int i = 0; i <mMovieTypesModel.getData().getColumnList().size() ; i++) {
            if(mMovieTypesModel.getData().getColumnList().get(i).getColumnType()==1){
                mList=mMovieTypesModel.getData().getColumnList().get(i).
                        getResourceList();
                break;
            }
        }
        // Makes the pager query getCount and the titles again for the new list.
        notifyDataSetChanged();
    }

    public static final String TAB_TAG = "@dream@";
    @Override
    public Fragment getItem(int position) {

        // getItem is only called for positions below getCount, so mList is non-null here.
        if(mList.get(position).getPageType()==1){
            ContentFragment  mContentFragment = new ContentFragment();
            // The whole model is passed along with the position, and UtilTools derives that page's
            // columns from it.
            mContentFragment.setColumnList(UtilTools.getHomeColumnList(mMovieTypesModel,position));
            return mContentFragment;

        }else{
            HomeCatagoryListFragment      mCatagoryListFragment = new HomeCatagoryListFragment();
            mCatagoryListFragment.setResourceId(mList.get(position).getResourceId());
            return mCatagoryListFragment;
        }

    }

    @Override
    public int getCount() {
        // Zero pages until setModleTypes has found a type-1 column.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList == null ? "" : mList.get(position).getName();
    }

    public View getTabView(int position) {
        // Inflated with a null root, so layout params set on the layout's root element are not
        // applied; the tab container decides the size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_home, null);
        TextView tvTitle =  view.findViewById(R.id.tv_tab_title);
        tvTitle.setText(getPageTitle(position));
        return view;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // super returns either a fragment restored from saved state or a new one from getItem.
        // Recording it here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (mPageReferenceMap != null) {
            mPageReferenceMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mPageReferenceMap != null) {
            mPageReferenceMap.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated, for example one the
     * pager has destroyed after it scrolled away.
     */
    public Fragment getFragment(int key) {
        if (mPageReferenceMap != null) {
            return mPageReferenceMap.get(key);
        }
        return null;
    }


}
