/*
 * Gives a GridView full-width footer rows by wrapping its adapter. addFooterView stores each
 * footer inside a FullWidthLayout. setAdapter wraps the adapter only when footers exist. onMeasure
 * passes the current column count to the wrapper, which pads the last data row with FillerViews
 * and spends one whole row of cells per footer.
 */
package com.quarolio.driverpartner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加底部视图的 GridView：底部视图各占满一整行，随列表一起滚动。
 * 有底部视图时，setAdapter 的适配器被包一层（像 ListView 的 HeaderViewListAdapter）：
 * 数据的最后一行用空格子补齐，每个底部视图放在一行的第一格并撑满整行，其余格子留空。
 * addFooterView 要在 setAdapter 之前调用。
 */
public class GridViewWithHeaderAndFooter extends GridView {
	/**
	 * Holds the FullWidthLayout wrappers, not the views passed in; list order is footer row order.
	 */
	private List<View> mFooterViews = new ArrayList<View>();

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mFooterViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no footers or a null adapter, the GridView gets the adapter unchanged, and
		// onMeasure leaves it alone.
		if (adapter != null && mFooterViews.size() > 0) {
			super.setAdapter(new FooterViewGridAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量时才定下来，格子数随之变化
		ListAdapter adapter = getAdapter();
		// setNumColumns only notifies when the count changes, so this call on every measure
		// settles after one extra layout.
		if (adapter instanceof FooterViewGridAdapter) {
			((FooterViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	// 宽度取整个 GridView 的内容宽度，而不是一列的宽度
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's last measured width minus padding, e.g. a 720 px grid with 16 px
			// side padding gives 688 px; before the first measure the width is 0 and the cell's
			// own spec is kept.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// 空格子：高度和同一行前一个格子一样（GridView 以一行最后一格的底边作为行高）
	private static class FillerView extends View {
		FillerView(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent == null ? -1 : parent.indexOfChild(this);
			// Copies the previous sibling's height, or 0 at index 0 or when detached; in a footer
			// row the fillers after the footer copy its height, so the row keeps the footer's
			// height.
			int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class FooterViewGridAdapter extends BaseAdapter {
		private ListAdapter mAdapter;
		/**
		 * Stays 1 until the first measure reports the real column count.
		 */
		private int mNumColumns = 1;

		FooterViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards the wrapped adapter's change events so the grid refreshes when the data
			// changes.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		void setNumColumns(int numColumns) {
			if (numColumns > 0 && numColumns != mNumColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		// 数据格子数，补齐到整行
		private int getDataCellCount() {
			// Rounds the data count up to whole rows: 7 items in 3 columns gives (7 + 2) / 3 * 3 =
			// 9 cells, so 2 fillers; 0 items gives 0.
			return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns * mNumColumns;
		}

		@Override
		public int getCount() {
			// Each footer costs a whole row: 9 data cells plus 2 footers at 3 columns makes 15
			// cells.
			return getDataCellCount() + mFooterViews.size() * mNumColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Fillers and footer cells report disabled through isEnabled, so not every item is
			// enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			// One extra type for fillers, numbered just past the wrapped adapter's types, so
			// recycling never hands a data view to a filler.
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			if (getFooterView(position) != null) {
				// Footers are marked IGNORE so the grid does not recycle them; the same footer
				// instance is returned every time.
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
			return mAdapter.getViewTypeCount();
		}

		private View getFooterView(int position) {
			int offset = position - getDataCellCount();
			// With 9 data cells and 3 columns, position 9 is footer 0 and 12 is footer 1, while
			// 10, 11, 13 and 14 are fillers.
			if (offset >= 0 && offset % mNumColumns == 0) {
				return mFooterViews.get(offset / mNumColumns);
			}
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			View footer = getFooterView(position);
			if (footer != null) {
				return footer;
			}
			// A recycled view here can only be a filler, because fillers have their own view type.
			if (convertView == null) {
				convertView = new FillerView(parent.getContext());
			}
			// 每次重新量高度
			convertView.forceLayout();
			return convertView;
		}
	}
}
