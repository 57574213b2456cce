/*
 * Binds LessonInfo items to grid cells built from item_lesson, reusing cells through a ViewHolder
 * tag. Each cell shows the title and a status line whose background, text color and label are
 * picked from the item's buy status.
 */
package com.quarolio.driverpartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolio.driverpartner.model.LessonInfo;
import com.quarolio.puhaibo.activity.R;

import java.util.List;

/**
 * 课程格子：buyStatus 1 未购买（白底）、2 已购买（灰底）、3 已选择（蓝底白字）
 */
public class LessonAdapter extends BaseAdapter {
	private List<LessonInfo> list;
	private Context mContext;

	public LessonAdapter(List<LessonInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The adapter keeps the caller's list rather than a copy, so the list must not be null and
		// changes appear after notifyDataSetChanged.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell is inflated only when there is none to recycle; the holder spares repeated
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson, parent, false);
			holder.llLesson = (LinearLayout) convertView.findViewById(R.id.ll_lesson);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_lesson_title);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_lesson_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LessonInfo lessonInfo = list.get(position);
		holder.tvTitle.setText(lessonInfo.getTitle());
		int background;
		int textColor;
		int status;
		// Any status other than 2 or 3, including 1 or an unexpected 0, gets the not-bought look.
		switch (lessonInfo.getBuyStatus()) {
		case 2:// 已购买
			background = R.drawable.vw_lesson_bought;
			textColor = R.color.vw_lesson_text_bought;
			status = R.string.vw_lesson_bought;
			break;
		case 3:// 已选择
			background = R.drawable.vw_lesson_chosen;
			textColor = R.color.vw_lesson_text_chosen;
			status = R.string.vw_lesson_chosen;
			break;
		default:// 未购买
			background = R.drawable.vw_lesson_normal;
			textColor = R.color.vw_lesson_text;
			status = R.string.vw_lesson_not_bought;
			break;
		}
		// Both text views share one resolved color, so title and status always match the cell's
		// state.
		int color = mContext.getResources().getColor(textColor);
		holder.llLesson.setBackgroundResource(background);
		holder.tvTitle.setTextColor(color);
		holder.tvStatus.setTextColor(color);
		holder.tvStatus.setText(status);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout llLesson;
		TextView tvTitle;
		TextView tvStatus;
	}
}
