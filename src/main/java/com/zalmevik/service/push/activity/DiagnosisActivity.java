/*
 * Shows a diagnosis screen for the push setup. onCreate calls initData to gather tokens, device
 * ids, app keys, and app, OS and SDK version values into dataList as title/text maps, then binds
 * that list to a grid through MyBaseAdapter. Tapping a value in a cell copies it to the clipboard.
 * A button opens DiagnosisReceiverActivity. Opening a system notice only logs its title, content
 * and extras.
 */
package com.zalmevik.service.push.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.zalmevik.ngxpushstream.R;
import com.zalmevik.service.getuipush.GetuiServiceSDK;
import com.zalmevik.service.push.MessageServiceSDK;
import com.zalmevik.service.push.util.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DiagnosisActivity extends AndroidPopupActivity {
	private static final String TAG = "AliMessageDiagnosis";
	
	private GridView gridView;
	private List<Map<String, Object>> dataList;
	/**
	 * Set to this activity in onCreate, and used by the copy listener for the toast and its text,
	 * so it is null until onCreate has run.
	 */
	private Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.activity_diagnosis);
		gridView = findViewById(R.id.gridview);
		// initData must run before setAdapter, because getCount reads dataList and would fail
		// while it is still null.
		initData();
		MyBaseAdapter adapter = new MyBaseAdapter();
		gridView.setAdapter(adapter);
		
		Button btnTestBtn = findViewById(R.id.button_test_receiver);
		btnTestBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DiagnosisActivity.this.startActivity(new Intent(DiagnosisActivity.this, DiagnosisReceiverActivity.class));
			}
		});
	}

	@Override
	protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
		Log.d(TAG, "OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);
	}

	/**
	 * Collects the values in a HashMap, so the grid order follows the map's iteration order, not
	 * the order of the puts. A getter that returns null still gets a row, whose text is empty
	 * because TextView shows a null text as nothing.
	 */
	void initData() {
/** test diagnosis data**/
		Map<String,String> mapPrams = new HashMap<>();

		mapPrams.put("token", MessageServiceSDK.getToken());
		mapPrams.put("hsDeviceId", Const.getHisenseDeviceId());
		mapPrams.put("aliDeviceId", Const.getAliDeviceId());
		mapPrams.put("aliAppKey", Const.getAliAppKey());
		mapPrams.put("appPkgName", Const.getAppPackageName());
		mapPrams.put("appVersion", Const.getAppVersionCode());
		mapPrams.put("sdkVersion", "100");
		mapPrams.put("osVersion", Const.getOsVersion());
		mapPrams.put("appAccount", Const.getAppAccount());
		mapPrams.put("version", "7.4");
		// Seconds, not milliseconds: integer division drops the rest, so 12345 ms becomes "12".
		mapPrams.put("timeStamp", ""+(System.currentTimeMillis() / 1000));
		mapPrams.put("sourceType", "1");
		mapPrams.put("randStr", ""+ UUID.randomUUID().toString());
		//for getui
		mapPrams.put("getuiappkey", Const.getGetuiAppKey());
		mapPrams.put("getuiappsecret", Const.getGetuiAppSecret());
		mapPrams.put("getuiinited", String.valueOf(GetuiServiceSDK.isGetuiInitOk));
		// The client id lookup is guarded by itself, so if it throws, only the getuicid row is
		// missing and every other row is still shown.
		try {
			mapPrams.put("getuicid", GetuiServiceSDK.getSdkInstance().getuiGetClientid(DiagnosisActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}		
		dataList = new ArrayList<>();
		Iterator<Map.Entry<String, String>> iterator = mapPrams.entrySet().iterator();
		Map.Entry<String, String> entry;
		 // Makes one row per map entry, and a HashMap holds each key once, so no title appears
		 // twice.
		 for (; iterator.hasNext(); ){
			entry = iterator.next();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", entry.getKey());
			map.put("text", entry.getValue());
			dataList.add(map);
			// the app secret is shown on screen but kept out of the log
			String logValue = "getuiappsecret".equals(entry.getKey()) ? "***" : entry.getValue();
			Log.i(TAG, "@Get diy param : Key="+entry.getKey()+" , Value="+logValue);
		}  
	}
	
	/**
	 * Serves the grid from the shared dataList. getCount gives the number of rows, and getView
	 * builds each cell from the map at that position.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is not reused. Passing a null
			// parent means the item root's layout params are not applied against the grid.
			View view = getLayoutInflater().inflate(R.layout.gridview_item_diagnosis, null);
			Map<String, Object> map = dataList.get(position);
			TextView title = view.findViewById(R.id.title);
			final TextView tvText = view.findViewById(R.id.text);
			title.setText((String) map.get("title"));
			tvText.setText((String) map.get("text"));
			// The listener holds this cell's tvText, so it copies whatever that cell is showing
			// when it is tapped.
			tvText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					if (null != clipboard) {
						// The null label leaves the clip without a description; only the cell text
						// is put on the clipboard.
						ClipData clipData = ClipData.newPlainText(null, tvText.getText());
						clipboard.setPrimaryClip(clipData);
						// The toast is only shown once the clipboard reports a primary clip. Its
						// text is the copied value followed by the copy_to_clipboard string.
						if(clipboard.hasPrimaryClip()){
							ClipData cdt = clipboard.getPrimaryClip();
							ClipData.Item cli = cdt.getItemAt(0);
							CharSequence result = cli.getText();
							Toast.makeText(mContext, tvText.getText()+mContext.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			});
			return view;
		}

	}
}
