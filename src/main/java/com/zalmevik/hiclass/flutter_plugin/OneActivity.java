/*
 * Shows a plain activity whose only work after the base setup is to log a debug tag and inflate
 * the activity_one layout.
 */
package com.zalmevik.hiclass.flutter_plugin;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalmevik.hiclass.R;

public class OneActivity extends FragmentActivity {

    private static final String FLTTAG = "[FLT-A]";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(FLTTAG, "OneActivity");

        setContentView(R.layout.activity_one);
    }

}
