// Stand-in for Matisse (com.zhihu.matisse.filter.Filter): decides whether an item may be picked.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

public abstract class Filter {
    public static final int K = 1024;

    /** null 表示可以选择, 否则为不可选的原因 */
    public abstract IncapableCause filter(Context context, Item item);
}
