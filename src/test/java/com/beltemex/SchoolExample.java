package com.beltemex;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.beltemex.fragment.ClassFragment;
import com.beltemex.fragment.PersonFragment;

/**
 * Example host of the class-list screens (ClassFragment, PersonFragment are made for another
 * program): after that program's sign-in it stores the school API host and the session (extras
 * host, uid, usertype 2 = teacher, organid, username, token, key) in Config and shows the class
 * calendar above the person page.
 */
public class SchoolExample extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.setHost(this, getIntent().getStringExtra("host"));
        Config.setUid(this, getIntent().getIntExtra("uid", 0));
        Config.setUsertype(this, getIntent().getIntExtra("usertype", 1));
        Config.setOrganid(this, getIntent().getStringExtra("organid"));
        Config.setUsername(this, getIntent().getStringExtra("username"));
        Config.setToken(this, getIntent().getStringExtra("token"));
        Config.setYsKey(this, getIntent().getStringExtra("key"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout classes = new FrameLayout(this);
        FrameLayout person = new FrameLayout(this);
        classes.setId(1);
        person.setId(2);
        root.addView(classes, new LinearLayout.LayoutParams(-1, 0, 2));
        root.addView(person, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(1, new ClassFragment()).add(2, new PersonFragment()).commitNow();
    }
}
