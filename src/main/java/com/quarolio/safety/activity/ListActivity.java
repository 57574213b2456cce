/*
 * Generic single-choice picker for callers that use startActivityForResult. onCreate reads the
 * title and a serializable list of strings from the extras and shows them in a plain ListView. The
 * row click handler reads the same mItems list the adapter was built from, so the tapped position
 * always indexes the shown string.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "ItemList" extra under the "Title" extra. A tap returns RESULT_OK with the item as
 * "Value" and its index as "Position"; back returns nothing.
 */
public class ListActivity extends Activity {

	private List<String> mItems;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);

		// If there are no extras, the title stays "" and mItems stays empty, so the screen shows
		// an empty list.
		String title = "";
		mItems = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("Title");
			// The empty list is replaced only when "ItemList" is present. The cast is unchecked,
			// so the caller must put a List of String.
			if (bundle.getSerializable("ItemList") != null) {
				mItems = (List<String>) bundle.getSerializable("ItemList");
			}
		}
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);

		ListView listView = (ListView) findViewById(R.id.lv_items);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mItems));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Example: items ["a","b","c"] with the third row tapped give Value "c" and
				// Position 2.
				data.putExtra("Value", mItems.get(position));
				data.putExtra("Position", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller receives the Activity default
				// RESULT_CANCELED and no data.
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
