/*
 * Lets the user pick one project from a list passed in the launching intent under "projList", then
 * publishes the choice app-wide. onCreate binds that list to a ListView through MyAdapter, which
 * reads the activity's projectList field directly. Tapping a row stores the project in GlobalInfo,
 * marks it checked, requests client config for its city and finishes with RESULT_OK. The back icon
 * finishes with RESULT_CANCELED. onResume clears every checked flag, so the radio buttons start
 * empty each time the screen appears.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectWorkActivity  extends Activity {
	private List<ProjectInfo> projectList;
	private ListView userCourseList;
	private MyAdapter adapter;
	private ViewHolder holder=null;
	private ProjectInfo projectInfo;

	/**
	 * Index of the last tapped row. It is static, so it stays readable after this activity
	 * finishes, and it is not reset on resume.
	 */
	public static int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DriverPartnerActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_work);
		Bundle bundle = getIntent().getExtras();
		// The list view and adapter are only set up when the extra is present.
		if (bundle.get("projList") != null) {
			projectList = (List<ProjectInfo>) getIntent().getExtras().get(
					"projList");
			userCourseList = (ListView) findViewById(R.id.lv_work);
			adapter = new MyAdapter(this);
		}

		userCourseList.setAdapter(adapter);
		userCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				position = pos;
				// The adapter returns the same ProjectInfo object held in projectList, so setting
				// its checked flag below is what getView later shows.
				projectInfo=(ProjectInfo) parent.getAdapter().getItem(pos);
				GlobalInfo.getInstance().setProjectInfo(projectInfo);
				projectInfo.setIsChecked(true);
				adapter.notifyDataSetChanged();
				// Config is requested for the chosen project's city before the screen closes.
				GlobalInfo.getInstance().getClientConfig(0, projectInfo.getCity(), null);
				setResult(RESULT_OK);
				finish();
				
			}
		});
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public final class ViewHolder {
		public TextView info;
		public RadioButton radio;
	}

	/**
	 * Count and items come straight from projectList, and each row's id is its index.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return projectList.size();
		}

		@Override
		public Object getItem(int position) {
			return projectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ProjectInfo entity = projectList.get(position);

			// A row is inflated only when no recycled view is passed in. The holder is stored as
			// the view's tag, so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_courses, null);
				holder = new ViewHolder();

				holder.info = (TextView) convertView
						.findViewById(R.id.tv_courseName);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.rd_coursesRadio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row's listener is replaced with a no-op on every bind, so the setChecked call
			// below triggers only this empty callback, including on recycled rows.
			holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
						}
					});

			holder.info.setText(entity.getWorkName());
			// The radio mirrors the entity's flag; clicking the radio itself changes nothing in
			// the model.
			holder.radio.setChecked(entity.getIsChecked());

			return convertView;
		}

	}
	/**
	 * Resets the flag on every project and redraws, so no radio shows as selected. It is called
	 * from onResume, and after a tap the screen finishes anyway.
	 */
	private void clearChecked(){
		for(int i = 0;i < projectList.size();i++){
			projectList.get(i).setIsChecked(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		clearChecked();
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
