/*
 * Base for the activities here: it applies the SecureUtil window setting after the platform
 * onCreate, before any subclass layout work.
 */
package com.zalmevik.hiclass.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevik.hiclass.util.SecureUtil;

public abstract class BaseCompatActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置截屏
		SecureUtil.setCanRecordWindow(this);
	}
}
