/*
 * Binds resources to rows showing the name, time studied, total time and a progress bar, both
 * times formatted as clock strings. A row is drawn fully studied, studied time set to total, when
 * the resource's isFinish or the project's isLearned parses as true. The role argument is accepted
 * but not stored. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.quarolio.safety.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolio.driverpartner.fragment.MyProgressBarAllVideo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.puhaibo.activity.R;

import java.util.List;

public class CourseVideoAdapter extends BaseAdapter {
	private Context mContext;

	private List<ResourceInfo> list;
	private ProjectInfo studentProject;

	public List<ResourceInfo> getList() {
		return list;
	}

	public void setList(List<ResourceInfo> list) {
		this.list = list;
	}

	public CourseVideoAdapter(Context c, List<ResourceInfo> list, String role, ProjectInfo studentProject) {
		mContext = c;
		this.list = list;
		this.studentProject = studentProject;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Formats seconds as h:mm:ss when there is at least one hour, otherwise mm:ss. For example,
	 * 3725 gives hours 1 and remainder 125, so "1:02:05"; 125 gives "02:05"; 0 gives "00:00".
	 */
	private String second2Str(int second) {
		String result = null;
		int tmpTime = 0;
		// 计算时间
		tmpTime = second / (60 * 60);
		if (tmpTime > 0) {
			tmpTime = (second % (60 * 60));
			result = String.format("%d:%02d:%02d", second / (60 * 60), tmpTime / 60, tmpTime % 60);
		} else {
			result = String.format("%02d:%02d", second / 60, second % 60);
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1.复用convertView
		// 2.防止ListView滑动不流畅
		ViewHolder holder = null;
		// Inflation and view lookups happen only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_video_item, null);
			holder.courseName = (TextView) convertView.findViewById(R.id.courseName);
			holder.myProgressBar = (MyProgressBarAllVideo) convertView.findViewById(R.id.video_progress_study);
			holder.courseTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.courseTotal = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResourceInfo resItem = list.get(position);
		holder.courseName.setText(resItem.getName());

		int time = (int) resItem.getTime(); // 学了多久
		int total = resItem.getLearnTypeOfUsing(); // ，总时间

		String isLearned = resItem.getIsFinish().toString();
		// Boolean.parseBoolean is true only for "true", ignoring case, so any other value leaves
		// the studied time as reported.
		if (Boolean.parseBoolean(isLearned) || Boolean.parseBoolean(studentProject.getIsLearned())) {
			time = total;
		}
		// Caps studied time at the total so progress never passes the bar's max; for example, time
		// 700 with total 600 shows 600.
		if (time > total) {
			time = total;
		}
		holder.courseTime.setText(second2Str(time));
		holder.courseTotal.setText(second2Str(total));
		holder.myProgressBar.setMax(total);
		holder.myProgressBar.setProgress(time);

		return convertView;
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		// 课程名称，已经学习时间，总时间，进度
		TextView courseName;
		MyProgressBarAllVideo myProgressBar;
		TextView courseTime;
		TextView courseTotal;

	}
}
