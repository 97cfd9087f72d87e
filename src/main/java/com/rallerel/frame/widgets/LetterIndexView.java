/*
 * Provides a vertical A–Z index bar. Touching a letter highlights it, shows it in a centred popup
 * and scrolls a bound ListView to the first item filed under that letter. sort builds indexMap
 * from an entity list, and setListView supplies the list; select needs both, so sort must see the
 * same order the ListView's adapter shows. dispatchTouchEvent maps the finger's Y position to a
 * letter slot and updates choose and showbg. onDraw then paints the letters, with the chosen one
 * drawn in textColorSelect and bold.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.entity.BaseEntity;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class LetterIndexView extends View {
    /**
     * This is the current activity's root view, looked up on the first popup and then cached as
     * the popup's anchor.
     */
    private View activityRootView;
    private int bg = Color.parseColor("#40000000");
    /**
     * This is an index into letterList for the highlighted letter; -1 means none is highlighted.
     */
    private int choose = -1;
    private List<String> letterList = new ArrayList<String>();
    private ListView listView;
    /**
     * The keys are the lowercase first letters produced by sort. The values are data positions
     * that do not include list header views.
     */
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();
    private PopupWindow pop;
    private Paint paint = new Paint();
    private TextView popTextView;
    private boolean showTipPop = true;
    /**
     * This is true only while a touch is in progress. showbgAlways keeps the background painted
     * even when no touch is active.
     */
    private boolean showbg = false;
    private boolean showbgAlways = false;
    private int textColor = Color.parseColor("#FF565551");
    private int textColorSelect = Color.parseColor("#FF565551");
    /**
     * The size is in pixels and is handed to Paint.setTextSize on each draw.
     */
    private int textSize = 40;

    public LetterIndexView(Context context) {
        super(context);
        init();
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The root of the inflated layout is cast to TextView, so that layout's root must be a
        // TextView.
        this.popTextView = (TextView) View.inflate(getContext(), R.layout.view_letter_index_pop, null);
        this.pop = new PopupWindow(this.popTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The letters are stored in uppercase; select lowercases them to match the keys in
        // indexMap.
        for (String str : new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"})
            this.letterList.add(str);
    }

    private void select(String letter) {
        // For example, touching "B" looks up "b". A letter with no items returns null, and the
        // list stays where it is.
        Integer position = this.indexMap.get(letter.toLowerCase());
        // Header views are added because setSelection counts them while indexMap does not; data
        // position 5 with one header becomes setSelection(6).
        if ((position != null) && (this.listView != null))
            this.listView.setSelection(position + this.listView.getHeaderViewsCount());
    }

    /**
     * The popup is shown once per gesture and only its text changes on later moves; ACTION_UP or
     * ACTION_CANCEL dismisses it.
     */
    private void showPop(String letter) {
        if (this.showTipPop) {
            // If no root view can be found, the popup is not shown, but its text is still updated.
            if (this.activityRootView == null)
                this.activityRootView = AppUtils.getActivityRootView(AppManager.newInstant().currentActivity());
            if ((this.activityRootView != null) && (!this.pop.isShowing()))
                this.pop.showAtLocation(this.activityRootView, Gravity.CENTER, 0, 0);
            this.popTextView.setText(letter);
        }
    }

    public void addDatas(String text, boolean flag, List<? extends BaseEntity> list) {
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Y is scaled to a letter slot. With a height of 520 and 26 letters, Y 45 gives 2.25,
        // truncated to 2, which is "C". Y from -19 up to 0 also truncates to 0, while Y at or
        // below the height gives 26 and is ignored.
        int index = (int) (event.getY() / getHeight() * this.letterList.size());
        switch (event.getAction()) {
            // DOWN and MOVE run the same steps. An index outside the bar leaves choose and the
            // popup unchanged but still consumes the event.
            case MotionEvent.ACTION_DOWN:
                if ((index >= 0) && (index < this.letterList.size())) {
                    this.showbg = true;
                    this.choose = index;
                    invalidate();
                    select(this.letterList.get(index));
                    showPop(this.letterList.get(index));
                    return true;
                } else {
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if ((index >= 0) && (index < this.letterList.size())) {
                    this.showbg = true;
                    this.choose = index;
                    invalidate();
                    select(this.letterList.get(index));
                    showPop(this.letterList.get(index));
                    return true;
                } else {
                    return true;
                }
            // Lifting the finger, or a parent taking the gesture, clears the highlight and hides
            // the popup; every event is consumed, including ones outside the bar.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.showbg = false;
                this.choose = -1;
                invalidate();
                this.pop.dismiss();
                return true;
            default:
                break;
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        // Integer division sets the slot height, for example 520 / 26 = 20. Letter j's baseline
        // sits 10 pixels above the bottom of its slot, and the letter is centred horizontally by
        // its measured width.
        int itemHeight = getHeight() / this.letterList.size();
        if ((this.showbgAlways) || (this.showbg))
            canvas.drawColor(this.bg);
        // The loop ends by calling super.onDraw and returning once all letters are drawn.
        for (int j = 0; ; j++) {
            if (j >= this.letterList.size()) {
                super.onDraw(canvas);
                return;
            }
            // Colour, antialiasing and size are reapplied for every letter because paint.reset at
            // the end of each pass clears them, including fake bold.
            this.paint.setColor(this.textColor);
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(this.textSize);
            float textWidth = this.paint.measureText(this.letterList.get(j));
            if (j == this.choose) {
                this.paint.setColor(this.textColorSelect);
                this.paint.setFakeBoldText(true);
            }
            canvas.drawText(this.letterList.get(j), (getWidth() - textWidth) / 2.0F, (j + 1) * itemHeight - 10, this.paint);
            this.paint.reset();
        }
    }

    /**
     * This takes a colour int used by canvas.drawColor for the touch background; it does not
     * change the view's own background.
     */
    public void setBackground(int bg) {
        this.bg = bg;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * This setter invalidates right away. The colour and size setters do not, so their values take
     * effect on the next draw.
     */
    public void setShowBackground(boolean showbgAlways) {
        this.showbgAlways = showbgAlways;
        invalidate();
    }

    public void setShowPop(boolean showTipPop) {
        this.showTipPop = showTipPop;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorSelect(int textColorSelect) {
        this.textColorSelect = textColorSelect;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void sort(List<? extends BaseEntity> list) {
        sort(list, true);
    }

    /**
     * When needSort is true, Collections.sort reorders the caller's list in place. First letters
     * are taken from lowercase, toneless pinyin, with ü written as v.
     */
    public void sort(List<? extends BaseEntity> list, boolean needSort) {
        if (needSort)
            Collections.sort(list, new PinyinComparator());
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Clearing the map stops letters from an earlier list from pointing at stale positions.
        this.indexMap.clear();
        for (int i = 0; i < list.size(); i++) {
            // Only each letter's first item is recorded, as its adapter index; with needSort
            // false the list must already be grouped by letter.
            String firstLetter = AppUtils.getFirstLetter(list.get(i).tag, format);
            if (!this.indexMap.containsKey(firstLetter))
                this.indexMap.put(firstLetter, i);
        }
    }
}
