/*
 * Shows a static page by inflating a single layout; it holds no state and loads no data.
 */
package com.zalmevik.hiclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevik.hiclass.R;

public class HomeMeetingFragment extends Fragment {
    /**
     * Use getInstance to create instances; the framework needs this public constructor to recreate the fragment.
     */
    public HomeMeetingFragment() {
    }

    public static HomeMeetingFragment getInstance() {
        return new HomeMeetingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_meeting, container, false);
    }

}
