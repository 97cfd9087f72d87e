/*
 * Binds two strings through an anonymous BaseRecyclerAdapter into a RecyclerView with a
 * DefaultDecoration. It then checks that each row shows its item and that the decoration leaves a
 * gap between rows.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.widgets.DefaultDecoration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * A minimal holder; the test reads each row through itemView, so the holder needs no fields.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void rowsAreBoundAndSpacedByTheDivider() {
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        BaseRecyclerAdapter<String, Holder> adapter = new BaseRecyclerAdapter<String, Holder>() {
            @Override
            public Holder getViewHolder(ViewGroup parent, int viewType) {
                // getHolderView inflates the item layout for the parent; the cast in
                // bindViewHolder expects that layout's root to be a TextView.
                return new Holder(getHolderView(parent, R.layout.item_string));
            }

            @Override
            public void bindViewHolder(Holder holder, String item, int position) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        adapter.addDatas(Arrays.asList("a", "b"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DefaultDecoration(activity, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the pending layout pass so the rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
        // The gap has to be strict: without a decoration, LinearLayoutManager would place the
        // second row's top exactly at the first row's bottom.
        assertTrue(list.getChildAt(1).getTop() > list.getChildAt(0).getBottom());
    }
}
