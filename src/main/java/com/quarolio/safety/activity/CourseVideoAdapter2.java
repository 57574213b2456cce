/*
 * Adapter for the course list in CourseListActivity. Each row shows the resource name and one of
 * three states: finished when isFinish is "true", otherwise not started when studied time is 0,
 * else in progress. Only finished rows show a replay button, whose clicks go to the registered
 * OnButtonClickListener with the row position. The role argument is accepted but not stored.
 */
package com.quarolio.safety.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.puhaibo.activity.R;

import java.util.List;

public class CourseVideoAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<ResourceInfo> list;
	private ProjectInfo studentProject;

	/**
	 * Stays null until setOnButtonClickListener is called; button clicks are dropped while it is
	 * null.
	 */
	private OnButtonClickListener mClickListener = null;

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mClickListener = listener;
	}

	public List<ResourceInfo> getList() {
		return list;
	}

	public void setList(List<ResourceInfo> list) {
		this.list = list;
	}

	public CourseVideoAdapter2(Context c, List<ResourceInfo> list, String role, ProjectInfo studentProject) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 1.复用convertView
		// 2.防止ListView滑动不流畅
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attach false gives the row the parent's layout params
			// without adding it; ListView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_video_item2, parent, false);

			viewHolder.statusImg = (ImageView) convertView.findViewById(R.id.courseStatusImage);
			viewHolder.courseName = (TextView) convertView.findViewById(R.id.courseName);
			viewHolder.courseStatus = (TextView) convertView.findViewById(R.id.courseStatus);
			viewHolder.videoButton = (ImageButton) convertView.findViewById(R.id.videoButton);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ResourceInfo resItem = list.get(position);
		viewHolder.courseName.setText(resItem.getName());
		
		
		// Exact, case-sensitive match: any other value, including null, is drawn as unfinished.
		if("true".equals(resItem.getIsFinish())) {
			viewHolder.statusImg.setImageResource(R.drawable.ic_course_list_item_over);
			viewHolder.courseStatus.setText(R.string.course_list_status_over);
			
			viewHolder.videoButton.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, so a recycled row's button reports its current
			// position rather than the one it was first inflated for.
			viewHolder.videoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mClickListener != null) {
						mClickListener.onButtonClick(position);
					}
				}
			});
			
		} else {
			// Hidden explicitly because a recycled view may come from a finished row whose button
			// was visible.
			viewHolder.videoButton.setVisibility(View.GONE);
			int time = (int) resItem.getTime();
			float total = resItem.getLearnTypeOfUsing();
			// Studied time is cast to int; 0 shows not started, and any other value, for example
			// 30, shows in progress.
			if(time == 0) {
				viewHolder.statusImg.setImageResource(R.drawable.ic_course_list_item_unstart);
				viewHolder.courseStatus.setText(R.string.course_list_status_unstart);
			} else {
				viewHolder.statusImg.setImageResource(R.drawable.ic_course_list_item_ing);
				viewHolder.courseStatus.setText(R.string.course_list_status_ing);
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView statusImg;
		TextView courseName;
		TextView courseStatus;
		ImageButton videoButton;
	}
	
	/**
	 * Callback for the replay button on finished rows; CourseListActivity implements it to open
	 * StudyActivity for that item.
	 */
	public interface OnButtonClickListener {
		public void onButtonClick(int position);
	}
}
