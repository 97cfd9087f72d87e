/*
 * Lays out a ListView's adapter items in columns by wrapping the caller's adapter in
 * ColumnsAdapter, which shows the whole data set as one row that cannot be clicked. Each getView
 * call builds that row again: every item is measured at the column width and appended to the
 * column with the least height so far. The wrapper passes on change and invalidation notices from
 * the caller's adapter. A click listener on each item calls performItemClick with a position
 * offset by the header count.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Staggered grid: below its header views, the adapter's items stand in columns of uneven height,
 * each item going to the column that is shortest so far. Clicking an item reports its position
 * counted after the header views, as a ListView row would.
 */
public class StaggeredGridView extends ListView {

    /**
     * Fixed number of columns; the column layouts, the height tallies and the width share all
     * derive from it.
     */
    private static final int COLUMN_COUNT = 2;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the list; any other adapter is wrapped, so the list itself only ever sees
        // ColumnsAdapter.
        super.setAdapter(adapter == null ? null : new ColumnsAdapter(adapter));
    }

    /**
     * Shows all of the items' adapter as one row of columns.
     */
    private class ColumnsAdapter extends BaseAdapter {

        private final ListAdapter mItems;

        ColumnsAdapter(ListAdapter items) {
            mItems = items;
            // Passes on data changes, so the list builds its single row again whenever the
            // caller's adapter changes.
            items.registerDataSetObserver(new DataSetObserver() {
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

        @Override
        public int getCount() {
            // One row holds every item; an empty data set gives zero rows, so the list's empty
            // state applies.
            return mItems.isEmpty() ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // The items take the clicks, not the row.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
            int[] heights = new int[COLUMN_COUNT];
            for (int c = 0; c < COLUMN_COUNT; c++) {
                columns[c] = new LinearLayout(getContext());
                columns[c].setOrientation(LinearLayout.VERTICAL);
                row.addView(columns[c], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // Width left for each column inside the list's padding, e.g. 1000 px wide with 20 px
            // padding on each side gives (1000 - 40) / 2 = 480.
            int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
            for (int i = 0; i < mItems.getCount(); i++) {
                View item = mItems.getView(i, null, row);
                // Picks the column with the smallest running height; a tie goes to the lower
                // index.
                int shortest = 0;
                for (int c = 1; c < COLUMN_COUNT; c++) {
                    if (heights[c] < heights[shortest]) {
                        shortest = c;
                    }
                }
                // Before the first layout the width is zero or less, so items stay unmeasured and
                // each counts as height 1, which gives columns 0, 1, 0, 1 in turn.
                if (columnWidth > 0) {
                    ViewGroup.LayoutParams lp = item.getLayoutParams();
                    // Width is forced to the column width; height is exact when the item's own
                    // params give a fixed pixel height, otherwise unbounded so the item reports
                    // its natural height.
                    item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                            lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                // Before the grid is laid out, items are shared out in turn.
                heights[shortest] += Math.max(item.getMeasuredHeight(), 1);
                columns[shortest].addView(item);
                final int index = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the item as if it were a list row, with the caller adapter's id;
                        // e.g. with one header view, item 3 is position 4.
                        performItemClick(v, getHeaderViewsCount() + index, mItems.getItemId(index));
                    }
                });
            }
            return row;
        }
    }
}
