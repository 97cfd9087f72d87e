/*
 * A date and time picker built from five numeric wheels for year, month, day, hour and minute,
 * each with a text label. Many setters only store values that start() reads, so callers set type,
 * labels, colours, text sizes, year range, start time and title first, and then call start().
 * start() builds the wheel adapters, scrolls the wheels to the start time, hides the columns the
 * type does not use, wires the cancel and submit buttons and adds the inflated layout to this
 * view. When the year or month wheel stops, the day wheel's range is cut to that month's length.
 * Submit joins the five selected numbers into a string and hands it to DateUtils.format with a
 * pattern chosen by the type.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.plugin.wheelview.OnWheelScrollListener;
import com.rallerel.frame.plugin.wheelview.WheelView;
import com.rallerel.frame.plugin.wheelview.adapters.NumericWheelAdapter;
import com.rallerel.frame.utils.DateUtils;
import com.rallerel.frame.utils.ScreenUtils;

import java.util.Calendar;

/***
 * 时间选择器
 */
public class TimePickerView extends LinearLayout implements OnWheelScrollListener {

    /**
     * These type constants decide which columns initTypeData hides and which output pattern submit
     * uses. TYPE_ALL keeps all five columns.
     */
    public static final int TYPE_ALL = 1;

    public static final int TYPE_YEAR_MONTH_DAY = 2;

    public static final int TYPE_YEAR_MONTH = 3;

    public static final int TYPE_HOUR_MINUTE = 4;

    private int type = TYPE_ALL;

    /**
     * The lowest year on the year wheel. selectTime treats a year wheel index as the year minus
     * this value.
     */
    private int minYear = 1900;

    /**
     * initData sets this to DateUtils.getYear() plus 100, unless setYearRange replaces it.
     */
    private int maxYear;

    /**
     * These are dimension resource ids for the centre item and the other items, not sizes. They
     * stay 0 until setTextSize is called.
     */
    private int textSizeResid;

    private int textSizeOtherResid;

    /**
     * The number of rows each wheel shows. It is applied in getAdapter.
     */
    private int visibleCount = 5;

    private int labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom;

    /**
     * The start time in epoch milliseconds. It defaults to the moment initData runs, and
     * selectTime scrolls the wheels to it.
     */
    private long currentTime;

    private int textColor = Color.parseColor("#FF118C8E");

    private int textColorOther = Color.parseColor("#FF969696");

    /**
     * Zero means unset for both fields, and initLabelView then keeps the label colour and size
     * from the layout.
     */
    private int labelTextColor, labelTextResid;

    /**
     * Whether each wheel wraps from its last item back to its first. It is read only when
     * getAdapter builds the wheels.
     */
    private boolean isCyclic = true;

    private OnSelectListener listener;

    private String title;

    private WheelView wheelYear;

    private WheelView wheelMonth;

    private WheelView wheelDay;

    private WheelView wheelHour;

    private WheelView wheelMinute;

    private TextView labelYear;

    private TextView labelMonth;

    private TextView labelDay;

    private TextView labelHour;

    private TextView labelMinute;

    private TextView tvTitle;

    /**
     * Each of these containers holds one wheel and its label. initTypeData sets them to GONE to
     * remove a column.
     */
    private View lyear, lmonth, lday, lhour, lminute;

    private NumericWheelAdapter adapterYear;

    private NumericWheelAdapter adapterMonth;

    private NumericWheelAdapter adapterHour;

    private NumericWheelAdapter adapterMinute;

    private NumericWheelAdapter adapterDay;

    /**
     * The root inflated in initData. It is added to this layout only at the end of start().
     */
    private View view;


    public TimePickerView(Context context) {
        super(context);
        initData();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Runs at click time, not at setup. Both buttons do nothing while no listener is set.
     */
    private void addListener() {
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // All five numbers are read even for types that hide some columns, so hidden
                    // wheels supply whatever selectTime set them to.
                    String year = adapterYear.getCurrentNum() + "";
                    String month = adapterMonth.getCurrentNum() + "";
                    String day = adapterDay.getCurrentNum() + "";
                    String hour = adapterHour.getCurrentNum() + "";
                    String minute = adapterMinute.getCurrentNum() + "";
                    // The parts have no padding because getCurrentNum returns ints. Month 3, day
                    // 5, hour 9 and minute 7 give "-3-5 9:7" after the year.
                    String str = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                    // A type outside the four constants matches no case, so select is never
                    // called.
                    switch (type) {
                        case TYPE_ALL:
                            // 返回正常的 yyyy-MM-dd HH:mm 字符串
                            listener.select(DateUtils.format(str, "yyyy-MM-dd HH:mm"));
                            break;
                        case TYPE_YEAR_MONTH_DAY:
                            listener.select(DateUtils.format(str, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"));
                            break;
                        case TYPE_YEAR_MONTH:
                            listener.select(DateUtils.format(str, "yyyy-MM-dd HH:mm", "yyyy-MM"));
                            break;
                        case TYPE_HOUR_MINUTE:
                            listener.select(DateUtils.format(str, "yyyy-MM-dd HH:mm", "HH:mm"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * 将年月日时分封装
     */
    private NumericWheelAdapter getAdapter(final WheelView wheelView,
                                           int min,
                                           int max,
                                           String format) {
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(getContext(), R.layout.view_picker_time, R.id.tv,
                min, max, format, false, wheelView);
        wheelAdapter.setTextSize(textSizeResid, textSizeOtherResid);
        wheelAdapter.setTextColor(textColor, textColorOther);
        wheelView.setViewAdapter(wheelAdapter);
        // This is a placeholder selection, which selectTime overwrites right after start() has
        // built every adapter.
        wheelView.setCurrentItem(2);
        wheelView.setCyclic(isCyclic);
        wheelView.setVisibleItems(visibleCount);
        // 按最大值的文字宽度设置WheelView的宽度
        View view = inflate(getContext(), R.layout.view_picker_time, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        // The sample text is the unformatted max, for example 59 for minutes or the top year for
        // the year wheel.
        tv.setText(max + "");
        wheelView.setWidth(ScreenUtils.getMeasureWidth(view));
        return wheelAdapter;
    }

    /**
     * getDimension resolves the resource to pixels, which is why the label sizes are applied with
     * COMPLEX_UNIT_PX.
     */
    private float getDimmen(int resid) {
        return getContext().getResources().getDimension(resid);
    }

    /**
     * Runs from every constructor. It inflates the layout and looks up its views, but adds nothing
     * to this view until start().
     */
    private void initData() {
        view = inflate(getContext(), R.layout.view_timepicker, null);
        wheelYear = (WheelView) view.findViewById(R.id.year);
        wheelMonth = (WheelView) view.findViewById(R.id.month);
        wheelDay = (WheelView) view.findViewById(R.id.day);
        wheelHour = (WheelView) view.findViewById(R.id.hour);
        wheelMinute = (WheelView) view.findViewById(R.id.minute);

        labelYear = (TextView) view.findViewById(R.id.labelYear);
        labelMonth = (TextView) view.findViewById(R.id.labelMonth);
        labelDay = (TextView) view.findViewById(R.id.labelDay);
        labelHour = (TextView) view.findViewById(R.id.labelHour);
        labelMinute = (TextView) view.findViewById(R.id.labelMinute);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        lyear = view.findViewById(R.id.lyear);
        lmonth = view.findViewById(R.id.lmonth);
        lday = view.findViewById(R.id.lday);
        lhour = view.findViewById(R.id.lhour);
        lminute = view.findViewById(R.id.lminute);

        // The default year range runs from 1900 to 100 years after the year DateUtils.getYear
        // returns.
        maxYear = DateUtils.getYear() + 100;
        currentTime = Calendar.getInstance().getTimeInMillis();
    }

    private void initLabelView() {
        // Colour and size are applied only when they have been set, but padding below is always
        // applied, so unset padding replaces the layout's label padding with zeros.
        if (labelTextColor != 0) {
            labelYear.setTextColor(labelTextColor);
            labelMonth.setTextColor(labelTextColor);
            labelDay.setTextColor(labelTextColor);
            labelHour.setTextColor(labelTextColor);
            labelMinute.setTextColor(labelTextColor);
        }
        if (labelTextResid != 0) {
            labelYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimmen(labelTextResid));
            labelMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimmen(labelTextResid));
            labelDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimmen(labelTextResid));
            labelHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimmen(labelTextResid));
            labelMinute.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimmen(labelTextResid));
        }

        labelYear.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        labelMonth.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        labelDay.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        labelHour.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        labelMinute.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
    }

    /**
     * 根据type类型进行对应的UI显示
     */
    private void initTypeData() {
        // This only hides columns and never makes them visible again. TYPE_ALL and unknown types
        // leave all five columns as inflated.
        switch (type) {
            case TYPE_ALL:

                break;
            case TYPE_HOUR_MINUTE:
                lyear.setVisibility(View.GONE);
                lmonth.setVisibility(View.GONE);
                lday.setVisibility(View.GONE);
                break;
            case TYPE_YEAR_MONTH_DAY:
                lhour.setVisibility(View.GONE);
                lminute.setVisibility(View.GONE);
                break;
            case TYPE_YEAR_MONTH:
                lday.setVisibility(View.GONE);
                lhour.setVisibility(View.GONE);
                lminute.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 针对每个WheelView设置默认选中的时间
     */
    private void selectTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Each index is an offset from the adapter's minimum: year minus minYear, Calendar's
        // zero-based month as it is, day minus one, hour and minute as they are. For example, day
        // 15 selects index 14 on the 1 to 31 wheel.
        wheelYear.setCurrentItem(calendar.get(Calendar.YEAR) - minYear);
        wheelMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        wheelDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wheelHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wheelMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Registered on the year and month wheels only, and it ignores which one stopped. It
        // recomputes the month's length and changes the day range only when that length differs
        // from the current maximum.
        int yearNum = adapterYear.getCurrentNum();
        int monthNum = adapterMonth.getCurrentNum();
        int dayNum = DateUtils.getDayNum(yearNum, monthNum);
        if (dayNum != adapterDay.getMaxValue()) {
            adapterDay.setRange(1, dayNum);
            // 所选择的天数大于转换的天数
            if (wheelDay.getCurrentItem() >= dayNum) {
                wheelDay.setCurrentItem(dayNum - 1);
            }
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * This is read only while start() builds the wheels, so it must be called before start().
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
    }

    /**
     * 根据不同的type类型设置label
     */
    public void setLabel(int type, String... labels) {
        // The type is stored even when no labels are given, and it drives both column hiding and
        // the output pattern. Labels are written only when their count matches the type (5, 2, 3
        // or 2). Otherwise the layout's texts stay as they are. The label views are changed
        // directly, so this works before or after start().
        this.type = type;
        switch (type) {
            case TYPE_ALL:
                if (labels == null) {
                    break;
                }
                if (labels.length == 5) {
                    labelYear.setText(labels[0]);
                    labelMonth.setText(labels[1]);
                    labelDay.setText(labels[2]);
                    labelHour.setText(labels[3]);
                    labelMinute.setText(labels[4]);
                }
                break;
            case TYPE_HOUR_MINUTE:
                if (labels == null) {
                    break;
                }
                if (labels.length == 2) {
                    labelHour.setText(labels[0]);
                    labelMinute.setText(labels[1]);
                }
                break;
            case TYPE_YEAR_MONTH_DAY:
                if (labels == null) {
                    break;
                }
                if (labels.length == 3) {
                    labelYear.setText(labels[0]);
                    labelMonth.setText(labels[1]);
                    labelDay.setText(labels[2]);
                }
                break;
            case TYPE_YEAR_MONTH:
                if (labels == null) {
                    break;
                }
                if (labels.length == 2) {
                    labelYear.setText(labels[0]);
                    labelMonth.setText(labels[1]);
                }
                break;
            default:
                break;
        }
    }

    public void setLabelPadding(int left, int top, int right, int bottom) {
        // These are pixel values that initLabelView applies to all five labels.
        this.labelPaddingLeft = left;
        this.labelPaddingTop = top;
        this.labelPaddingRight = right;
        this.labelPaddingBottom = bottom;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLabelTextSize(int labelTextResid) {
        this.labelTextResid = labelTextResid;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColorCenter, int textColorOther) {
        // The label colour follows the centre colour only if no label colour was set before. A
        // later setLabelTextColor call still overrides it.
        this.textColor = textColorCenter;
        this.textColorOther = textColorOther;
        if (labelTextColor == 0) {
            labelTextColor = textColor;
        }
    }

    /**
     * 文字的大小
     */
    public void setTextSize(int centerTextSizeResid, int otherTextSizeResid) {
        // These arguments are resource ids. The label size falls back to the centre size id when
        // no label size has been set.
        this.textSizeOtherResid = otherTextSizeResid;
        this.textSizeResid = centerTextSizeResid;
        if (labelTextResid == 0) {
            labelTextResid = centerTextSizeResid;
        }
    }

    /**
     * 自定义时间
     */
    public void setTime(long time) {
        // Epoch milliseconds, read by selectTime during start().
        this.currentTime = time;
    }

    /**
     * title头设置
     */
    public void setTitle(String title) {
        // The title is written only during start() and only if it is non-empty, so an empty title
        // keeps the layout's text.
        this.title = title;
    }

    /**
     * This toggles the title view's parent container rather than the text view itself, and it
     * takes effect immediately.
     */
    public void setTitleBarVisible(boolean isVisible) {
        ((ViewGroup) tvTitle.getParent()).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setVisibleCount(int visibleCount) {
        // This only takes effect for wheels built after the call, that is, in start().
        this.visibleCount = visibleCount;
    }

    /**
     * 设置年的范围
     */
    public void setYearRange(int startYear, int maxYear) {
        // selectTime uses the start time's year minus startYear as the index, so that year needs
        // to fall inside this range.
        minYear = startYear;
        this.maxYear = maxYear;
    }

    /**
     * 完成各项设置后调用, 创建并添加View
     */
    public void start() {
        // The adapters must exist before selectTime scrolls their wheels and before the submit
        // handler or the scroll callback reads their current numbers.
        adapterYear = getAdapter(wheelYear, minYear, maxYear, null);
        adapterMonth = getAdapter(wheelMonth, 1, 12, null);
        adapterDay = getAdapter(wheelDay, 1, 31, null);
        adapterHour = getAdapter(wheelHour, 0, 23, "%02d");
        adapterMinute = getAdapter(wheelMinute, 0, 59, "%02d");

        selectTime();
        initTypeData();
        initLabelView();
        addListener();

        // 根据年月动态调整天数
        wheelYear.addScrollingListener(this);
        wheelMonth.addScrollingListener(this);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // The adapters report a data change after configuration so the wheels redraw with the
        // settings above.
        adapterYear.notifyDataChangedEvent();
        adapterMinute.notifyDataChangedEvent();
        adapterDay.notifyDataChangedEvent();
        adapterHour.notifyDataChangedEvent();
        adapterMinute.notifyDataChangedEvent();

        // Nothing from the picker is visible until this step adds the inflated layout.
        addView(view);
    }

    /**
     * cancel runs when the cancel button is tapped. select receives whatever DateUtils.format
     * returns for the current type and the submitted numbers.
     */
    public interface OnSelectListener {

        public void cancel();

        public void select(String time);

    }

}
