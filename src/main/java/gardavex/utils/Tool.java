package gardavex.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Tool {

    //平板:屏幕尺寸类别为 large 及以上
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
