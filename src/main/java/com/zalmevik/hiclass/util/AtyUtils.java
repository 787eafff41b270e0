/*
 * Resets each tab view of a TabLayout through reflection, giving every tab equal weight and
 * horizontal margins given in dp.
 */
package com.zalmevik.hiclass.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.zalmevik.hiclass.R;

import java.lang.reflect.Field;

public class AtyUtils {

	public static void setTabLayoutIndicator(TabLayout tabs, float left, float right) {
		if(tabs == null) {
			return;
		}
		Class<?> tabLayout = tabs.getClass();  
	    Field tabStrip = null;  
	    try {  
	        // getDeclaredField searches only the runtime class itself. A TabLayout subclass, or
	        // one with no field of this name, returns here unchanged.
	        tabStrip = tabLayout.getDeclaredField("mTabStrip");  
	    } catch (NoSuchFieldException e) {  
	        e.printStackTrace();  
	        return;
	    }  
		tabStrip.setAccessible(true);  
	    LinearLayout llTab = null;  
	    try {  
	        llTab = (LinearLayout) tabStrip.get(tabs);
	    } catch (IllegalAccessException e) {  
	        e.printStackTrace();  
	        return;
	    }
	    
	    // Converts dp to px with the system display metrics, and the cast truncates. For example,
	    // 8 dp at density 2.0 gives 16 px, and 5 dp at density 1.5 gives 7 px.
	    int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
	    int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());
	    
	    for(int i = 0; i < llTab.getChildCount(); i++) {
	        View child = llTab.getChildAt(i);
	        // Weight 1 on every tab splits the spare width of the strip evenly. The base width
	        // comes from R.dimen.webdemen_0, and the new params replace whatever each tab had.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					tabs.getResources().getDimensionPixelSize(R.dimen.webdemen_0),
					LinearLayout.LayoutParams.MATCH_PARENT,
					1);
	        params.leftMargin = leftMargin;
	        params.rightMargin = rightMargin;
	        child.setLayoutParams(params);
	        child.invalidate();
	    }
	}
}
