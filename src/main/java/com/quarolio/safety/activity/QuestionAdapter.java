/*
 * ListView adapter for an exam paper. getView rebuilds a row's option widgets every time from the
 * question and from answerResult, which is keyed by list position. Option clicks go through
 * toggleAnswer for multiple choice or setAnswer for the other types, and these update that map.
 * The views are not used as the source of truth, so recycled rows always show the stored answer.
 * setClick enables or disables every option and redraws. Callers read the answers through
 * getAnswerResult.
 */
package com.quarolio.safety.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarolio.driverpartner.model.QuestionAnswer;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.puhaibo.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 考试题目列表：每行一道题，单选题和判断题用单选框，多选题用复选框。
 * 选项依次为 A、B、C…，作答记为选中的字母（按顺序），与题目的 Answer 相同即为答对。
 */
public class QuestionAdapter extends BaseAdapter {
	/**
	 * Option index i maps to LETTERS.charAt(i). A question with more than 26 options would throw
	 * in substring.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private List<QuestionInfo> list;
	private Context mContext;
	// 位置 -> 作答，只含已作答的题
	private HashMap<Integer, QuestionAnswer> answerResult = new HashMap<Integer, QuestionAnswer>();
	// 人脸识别时不能作答
	private boolean isClick = true;

	public QuestionAdapter(List<QuestionInfo> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	/**
	 * Returns the live map. Answers given after the call show up in it.
	 */
	public HashMap<Integer, QuestionAnswer> getAnswerResult() {
		return answerResult;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
		// The redraw makes every visible row rebuild its options with the new enabled state.
		notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_question_title);
			holder.llOptions = (LinearLayout) convertView.findViewById(R.id.ll_question_options);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuestionInfo info = list.get(position);
		String type = info.getQuestionTypeId();
		int typeName;
		// Type id "2" is multiple choice and "3" is true/false. Any other value, including null,
		// is treated as single choice.
		if ("2".equals(type)) {
			typeName = R.string.vw_question_multiple;
		} else if ("3".equals(type)) {
			typeName = R.string.vw_question_judge;
		} else {
			typeName = R.string.vw_question_single;
		}
		// Example: position 0 of a multiple-choice question gives "1.【" + the multiple-choice
		// label + "】" + the title.
		holder.tvTitle.setText((position + 1) + ".【" + mContext.getString(typeName) + "】" + info.getTitle());

		QuestionAnswer answer = answerResult.get(position);
		String picked = answer == null ? "" : answer.getAnswer();
		List<String> options = info.getOptions();
		// A recycled row still holds the previous question's options, so they are cleared before
		// rebuilding.
		holder.llOptions.removeAllViews();
		if ("2".equals(type)) {
			for (int i = 0; i < options.size(); i++) {
				final String letter = LETTERS.substring(i, i + 1);
				CheckBox checkBox = new CheckBox(mContext);
				checkBox.setText(letter + ". " + options.get(i));
				// Checking by contains works because picked is made of single letters, for example
				// "AC" checks A and C.
				checkBox.setChecked(picked.contains(letter));
				checkBox.setEnabled(isClick);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleAnswer(position, letter, ((CheckBox) v).isChecked());
					}
				});
				holder.llOptions.addView(checkBox);
			}
		} else {
			RadioGroup radioGroup = new RadioGroup(mContext);
			for (int i = 0; i < options.size(); i++) {
				final String letter = LETTERS.substring(i, i + 1);
				RadioButton radioButton = new RadioButton(mContext);
				// 判断题的选项就是“正确”“错误”，不加字母
				radioButton.setText("3".equals(type) ? options.get(i) : letter + ". " + options.get(i));
				radioButton.setEnabled(isClick);
				radioGroup.addView(radioButton);
				// Only an exact one-letter match checks a radio button. A stored answer for a
				// single-choice question is always one letter.
				radioButton.setChecked(picked.equals(letter));
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A radio click always stores the tapped letter. There is no way to clear
						// a single-choice answer once it is given.
						setAnswer(position, letter);
					}
				});
			}
			holder.llOptions.addView(radioGroup);
		}
		return convertView;
	}

	// 多选题：勾上或去掉一个选项，作答按选项顺序重排
	private void toggleAnswer(int position, String letter, boolean isChecked) {
		// The new answer is rebuilt from the stored one, not from the other checkboxes, because
		// the stored answer is the record.
		QuestionAnswer answer = answerResult.get(position);
		String picked = answer == null ? "" : answer.getAnswer();
		StringBuilder sb = new StringBuilder();
		int count = list.get(position).getOptions().size();
		for (int i = 0; i < count; i++) {
			String l = LETTERS.substring(i, i + 1);
			// Example with four options, stored "AC" and B ticked: A is kept, B comes from
			// isChecked, C is kept and D is dropped, giving "ABC". Unticking A from "AC" gives
			// "C".
			if (l.equals(letter) ? isChecked : picked.contains(l)) {
				sb.append(l);
			}
		}
		setAnswer(position, sb.toString());
	}

	private void setAnswer(int position, String picked) {
		// An empty answer removes the entry, so the map only ever holds answered questions.
		if (picked.length() == 0) {
			answerResult.remove(position);
		} else {
			// Correctness is exact string equality with the question's Answer. That works only
			// because toggleAnswer keeps letters in option order, so a pick of C then A is stored
			// as "AC".
			answerResult.put(position, new QuestionAnswer(picked, picked.equals(list.get(position).getAnswer())));
		}
	}

	static class ViewHolder {
		TextView tvTitle;
		LinearLayout llOptions;
	}
}
