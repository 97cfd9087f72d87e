/*
 * Builds each of the frame's custom widgets into a Robolectric activity and checks its layout or
 * events. The cases cover a list and a grid that grow to full size inside a scroll view, a layout
 * forced square, an edit text limited to two decimals, a layout that reports the keyboard from the
 * visible frame, and a WebView that reports scrolls. show sets the content view and idles the main
 * looper, so measure and layout have run before any assertion.
 */
package com.rallerel.frame.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallerel.frame.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame's small widgets, each placed as a screen's layout would place it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    public static class Host extends BaseActivity {
    }

    /**
     * JUnit makes a new instance for every test method, so each test gets a fresh activity.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Idling after setContentView lets the posted layout pass run before sizes are read.
     */
    private void show(View view) {
        host.setContentView(view);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noScrollListsShowEveryRowInsideAScrollView() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("row " + i);
        }
        NoScrollListView list = new NoScrollListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, items));
        NoScrollGridView grid = new NoScrollGridView(host);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, items));
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(list);
        content.addView(grid);
        ScrollView scroll = new ScrollView(host);
        scroll.addView(content);
        show(scroll);
        // All thirty rows become children, not just those a screen could show. For the grid that
        // is 30 items in 3 columns, so 10 rows.
        assertEquals(30, list.getChildCount());
        assertEquals(30, grid.getChildCount());
    }

    @Test
    public void squareLayoutIsAsTallAsItIsWide() {
        SquareLayout square = new SquareLayout(host);
        View child = new View(host);
        square.addView(child, -1, -1);
        LinearLayout row = new LinearLayout(host);
        // The square is offered 300 wide by 100 tall and ends up 300 tall, so the width sets the
        // height, and the MATCH_PARENT child follows.
        row.addView(square, new LinearLayout.LayoutParams(300, 100));
        show(row);
        assertEquals(300, square.getHeight());
        assertEquals(300, child.getHeight());
    }

    @Test
    public void numberEditTextTakesOnePointAndTwoDecimals() {
        NumberEditText price = new NumberEditText(host);
        show(price);
        // Typed one character at a time at the cursor. The leading "." is dropped, "3" kept, the
        // first "." after it kept, "1" kept, the second "." dropped, "4" kept, and "5" dropped as
        // a third decimal.
        for (char c : ".3.1.45".toCharArray()) {
            price.getText().insert(price.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("3.14", price.getText().toString());
    }

    @Test
    public void resizeLayoutReportsTheKeyboardComingAndGoing() {
        final List<Integer> states = new ArrayList<>();
        ResizeLinearLayout layout = new ResizeLinearLayout(host);
        layout.setOnKeyboardStateChangedListener(new ResizeLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                states.add(state);
            }
        });
        show(layout);
        // The keyboard covers half the screen, so the window's visible frame shrinks.
        Display display = host.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // Half height first, then full again: the first pass must report show and the second hide,
        // so exactly two states are recorded.
        for (int visible : new int[]{height / 2, height}) {
            shadowOf(display).setHeight(visible);
            layout.requestLayout();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[" + ResizeLinearLayout.KEYBOARD_STATE_SHOW + ", " + ResizeLinearLayout.KEYBOARD_STATE_HIDE + "]",
                states.toString());
    }

    @Test
    public void scrollListenWebViewReportsEachScroll() {
        final List<String> scrolls = new ArrayList<>();
        ScrollListenWebView web = new ScrollListenWebView(host);
        web.setOnScrollChangedCallback(new ScrollListenWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                scrolls.add(oldt + ">" + t);
            }
        });
        show(web);
        // Each scrollTo passes old and new offsets to the callback: 0 to 300, then 300 to 120.
        web.scrollTo(0, 300);
        web.scrollTo(0, 120);
        assertEquals("[0>300, 300>120]", scrolls.toString());
    }
}
