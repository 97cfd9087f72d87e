/*
 * Puts four SquareItemLayout cells, each holding one match-parent child, into a three-column
 * GridView and lays them out. The first cell must take a third of the grid's width and a height
 * equal to its width, and its child must fill that height.
 */
package com.rallerel.frame.plugin.wxphotopicker.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SquareItemLayoutTest {

    @Test
    public void photoCellsInAGridAreSquare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SquareItemLayout cell = new SquareItemLayout(parent.getContext());
                // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the child should take
                // the cell's full square size.
                cell.addView(new View(parent.getContext()), -1, -1);
                return cell;
            }
        });
        activity.setContentView(grid);
        // Runs the pending measure and layout so the views have real sizes.
        ShadowLooper.idleMainLooper();
        View cell = grid.getChildAt(0);
        // A tolerance of 1 allows for the integer division. For example, a 481 px grid gives 160
        // here, while a cell could measure 160 or 161.
        assertEquals(grid.getWidth() / 3, cell.getWidth(), 1);
        assertEquals(cell.getWidth(), cell.getHeight());
        assertEquals(cell.getWidth(), ((ViewGroup) cell).getChildAt(0).getHeight());
    }
}
