/*
 * Reports the scroll direction of an AbsListView, calling the listener only when the direction
 * changes. The builder holds both the settings and the tracking state: the last top offset, the
 * last first visible row, and the last reported direction. start() installs an OnScrollListener
 * that compares each scroll event with that state.
 */
package com.rallerel.frame.builder;

import android.widget.AbsListView;

public class AbsListViewScroll {
	public interface OnScrollListener {
		void scollDown();

		void scollUp();
	}

	public static AbsListViewScrollBuilder builder() {
		return new AbsListViewScrollBuilder();
	}

	public static class AbsListViewScrollBuilder {
		private AbsListView listView;
		private int mLastScrollY;// 记录ListView移动的距离
		private int mPreviousFirstVisibleItem;// 记录ListView正在显示的第一个项目下标
		private int mScrollSensitivityPx;// 滚动的灵敏度,超过这个数值的移动才会被Listener响应
		private OnScrollListener listener;
		/**
		 * The last direction reported. Because it starts false, the first false result fires
		 * nothing, and only a true result (scollUp) is reported first.
		 */
		private boolean lastFlag = false;

		/**
		 * Fires only on a change, so the sequence false, true, true, false produces one scollUp
		 * and then one scollDown.
		 */
		private void doAnim(boolean flag) {
			if (lastFlag != flag) {
				if (listener != null) {
					if (flag) {
						listener.scollUp();
					} else {
						listener.scollDown();
					}
				}
				lastFlag = flag;
			}
		}

		/**
		 * The top of the first visible child, which becomes negative as that row scrolls off; 0
		 * when there is no list or no child.
		 */
		private int getTopItemScrollY() {
			if (listView == null || listView.getChildAt(0) == null) {
				return 0;
			} else {
				return listView.getChildAt(0).getTop();
			}
		}

		private boolean isSameRow(int firstVisibleItem) {
			return firstVisibleItem == mPreviousFirstVisibleItem;
		}

		public AbsListViewScrollBuilder setListView(AbsListView listView) {
			this.listView = listView;
			return this;
		}

		public AbsListViewScrollBuilder setListener(OnScrollListener listener) {
			this.listener = listener;
			return this;
		}

		public AbsListViewScrollBuilder setSensitivity(int mScrollSensitivityPx) {
			this.mScrollSensitivityPx = mScrollSensitivityPx;
			return this;
		}

		/**
		 * setListView must be called before start, otherwise listView is null here.
		 */
		public void start() {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// An empty list has no rows to measure, so its events are ignored.
					if (totalItemCount == 0) {
						return;
					}

					final int currentScrollY = getTopItemScrollY();

					// Example with sensitivity 10: last 0 and current -15 give a difference of 15,
					// which exceeds 10. On the same row, 0 > -15 is true, so scollUp fires and
					// last becomes -15.
					if (Math.abs(mLastScrollY - currentScrollY) > mScrollSensitivityPx) {
						if (isSameRow(firstVisibleItem)) {
							doAnim(mLastScrollY > currentScrollY);
							mLastScrollY = currentScrollY;

						} else {
							// Once the first visible row has changed, offsets from different rows
							// cannot be compared, so the direction comes from the row index and
							// the offset is re-based to the new row.
							doAnim(firstVisibleItem > mPreviousFirstVisibleItem);
							mLastScrollY = getTopItemScrollY();
							mPreviousFirstVisibleItem = firstVisibleItem;
						}
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}
			});
		}

	}
}
