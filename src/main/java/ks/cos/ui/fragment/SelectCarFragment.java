/*
 * Car picker with two panels: a brand list with a letter index, and a filter panel of ten type
 * toggles plus a price range that reports how many car series match. Work is split between a
 * background handler that runs the request tasks and a UI handler that updates views, and the same
 * message code means different steps on each side. Every toggle click and every release of the
 * range thumb queue a background count. The result returns as a UI message that sets vConSearch's
 * text. Brand loading and brand clicks cast the host activity to HomeActivity.
 */
package ks.cos.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.base.BaseListFragment;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.widgets.LetterIndexView;

import java.util.Collection;
import java.util.List;

import ks.cos.request.CarNumberTask;
import ks.cos.entity.AllBrandEntity;
import ks.cos.ui.adapter.SelectCarAdapter;
import ks.cos.ui.activity.CarTypeResultActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.widgets.ControllScrollView;
import ks.cos.ui.widgets.rangeseekbar.RangeSeekBar;
import ks.cos.ui.widgets.rangeseekbar.ThumbView;
import ks.cos.request.BrandListTask;

public class SelectCarFragment extends BaseListFragment {
    /**
     * Looked up lazily on the first bindBrands call.
     */
    private LetterIndexView letterIndexView;

    @BindView(R.id.vTab1)
    View vTab1;

    @BindView(R.id.vTab2)
    View vTab2;

    @BindView(R.id.vContent1)
    View vContent1;

    @BindView(R.id.vContent2)
    View vContent2;

    @BindView(R.id.che1)
    View vChe1;

    @BindView(R.id.che2)
    View vChe2;

    @BindView(R.id.che3)
    View vChe3;

    @BindView(R.id.che4)
    View vChe4;

    @BindView(R.id.che5)
    View vChe5;

    @BindView(R.id.che6)
    View vChe6;

    @BindView(R.id.che7)
    View vChe7;

    @BindView(R.id.che8)
    View vChe8;

    @BindView(R.id.che9)
    View vChe9;

    @BindView(R.id.che10)
    View vChe10;

    @BindView(R.id.vConSearch)
    TextView vConSearch;

    @BindView(R.id.tvPrice)
    TextView tvPrice;

    @BindView(R.id.rangeSeekBar)
    RangeSeekBar rangeSeekBar;

    @BindView(com.rallerel.frame.R.id.scrollView)
    ControllScrollView scrollView;

    @BindView(R.id.vRangeBar)
    View vRangeBar;

    /**
     * Cached cast of activity, filled on the first brand click or stored-brand jump.
     */
    private HomeActivity homeActivity;

    private SelectCarAdapter brandAdapter;

    /**
     * Joins the numbers of the selected toggles, in order, with commas. Example: with che2 and
     * che10 selected, the buffer holds "2,10,", and dropping the trailing comma gives "2,10". With
     * none selected, the result is an empty string.
     */
    private String buildCarTypes() {
        StringBuffer sb = new StringBuffer();
        if (vChe1.isSelected()) {
            sb.append("1,");
        }
        if (vChe2.isSelected()) {
            sb.append("2,");
        }
        if (vChe3.isSelected()) {
            sb.append("3,");
        }
        if (vChe4.isSelected()) {
            sb.append("4,");
        }
        if (vChe5.isSelected()) {
            sb.append("5,");
        }
        if (vChe6.isSelected()) {
            sb.append("6,");
        }
        if (vChe7.isSelected()) {
            sb.append("7,");
        }
        if (vChe8.isSelected()) {
            sb.append("8,");
        }
        if (vChe9.isSelected()) {
            sb.append("9,");
        }
        if (vChe10.isSelected()) {
            sb.append("10,");
        }
        return sb.length() > 0 && sb.toString().endsWith(",") ? sb.deleteCharAt(sb.length() - 1).toString() : sb.toString();
    }

    /**
     * Styles the letter index, passes the entities to its sort and links it to the list view. It
     * returns the same list object as the page data.
     */
    public List<AllBrandEntity> bindBrands(List<AllBrandEntity> entities) {
        if (letterIndexView == null) {
            letterIndexView = (LetterIndexView) findViewById(R.id.letterIndexView);
        }
        letterIndexView.setBackground(0);
        letterIndexView.setTextColor(Color.parseColor("#107EC3"));
        letterIndexView.setTextColorSelect(Color.parseColor("#107EC3"));
        letterIndexView.setTextSize(40);
        letterIndexView.setShowPop(false);
        letterIndexView.sort(entities, false);
        letterIndexView.setListView(getListView().getRefreshableView());
        // Queues the UI-side 1048834 step, which jumps to a brand id saved in preferences once the
        // list is filled.
        sendUiMessage(1048834, 500L);
        return entities;
    }

    /**
     * The host must be a HomeActivity. The cast happens on the first click and is reused after
     * that.
     */
    protected void onBrandClick(AllBrandEntity entity, int position) {
        super.onItemClick(entity, position);
        if (homeActivity == null) {
            homeActivity = (HomeActivity) activity;
        }
        homeActivity.showCarCorps(entity);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        brandAdapter = new SelectCarAdapter();
        return brandAdapter;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.frag_select_car;
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            case 1048832:
                BrandListTask brandListTask = new BrandListTask();
                if (brandListTask.request()) {

                }
                break;

            case 1048834:
                // Count the car series matching the selected types and price range
                sendUiMessage(1048833, "正在查询中...");
                // The range is read from the seek bar when the message is handled, not when it was
                // queued. If the request fails, the label keeps the in-progress text.
                CarNumberTask task = new CarNumberTask(buildCarTypes(), rangeSeekBar.getLeftValue(),
                        rangeSeekBar.getRightValue());
                if (task.request()) {
                    sendUiMessage(1048833, "共" + task.carCount + "个车系符合条件");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            case 1048833:
                // Shows either the in-progress text or the count result sent from the background
                // step.
                vConSearch.setText(message.obj.toString());
                break;

            case 1048832:
                // Replaces the adapter contents with the list carried in message.obj.
                brandAdapter.getDatas().clear();
                brandAdapter.getDatas().addAll((Collection) message.obj);
                brandAdapter.notifyDataSetChanged();
                break;
            case 1048834: // jump to the brand stored under "brandid", if any
                int brandId = PreferenceUtils.getInt(activity, "brandid", 0);
                if (brandId != 0) {
                    // The stored id is reset to 0 before searching, so the jump happens at most
                    // once, even when no brand matches. Example: brandid 12 found at adapter index
                    // 3 selects list row 4, one past the index, and opens that brand's series.
                    PreferenceUtils.setInt(activity, "brandid", 0);
                    for (int i = 0; i < brandAdapter.getDatas().size(); i++) {
                        if (((AllBrandEntity) brandAdapter.getDatas().get(i)).brandId == brandId) {
                            getListView().getRefreshableView().setSelection(i + 1);
                            if (homeActivity == null) {
                                homeActivity = (HomeActivity) activity;
                            }
                            homeActivity.showCarCorps((AllBrandEntity) brandAdapter.getDatas().get(i));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected List loadDatas() {
        // Reuses the host's brand list when it is non-empty. Otherwise the method requests the
        // list and returns null if the request fails or the result is empty.
        HomeActivity hostActivity = (HomeActivity) activity;
        if (!hostActivity.allBrands.isEmpty()) {
            sendBackgroundMessage(1048832);
            sendBackgroundMessage(1048833, hostActivity.allBrands);
            return bindBrands(hostActivity.allBrands);
        }
        BrandListTask task = new BrandListTask();
        if (task.request()) {
            if (!task.brands.isEmpty()) {
                sendBackgroundMessage(1048833, task.brands);
                return bindBrands(task.brands);
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding and listener setup run only on first creation.
        if (isFirst) {
            ButterKnife.bind(this, rootView);
            // Going through the click listener shows the brand panel and hides the filter panel.
            vTab1.performClick();
            // Initial count for the default filter, before the user touches anything.
            sendBackgroundMessage(1048834);
            rangeSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
                @Override
                public void onRangeChanged(int leftValue, int rightValue) {
                    // This listener only updates the price label; the count is requested on thumb
                    // release below. Values above 70 are open-ended. Left 0 with right 80 shows
                    // "不限", left 75 shows "70万以上", left 20 with right 80 shows "20万以上", and left
                    // 20 with right 50 shows "20-50万".
                    if (leftValue == 0) {
                        if (rightValue > 70) {
                            tvPrice.setText("不限");
                        } else {
                            tvPrice.setText("0-" + rightValue + "万");
                        }
                    } else {
                        if (leftValue > 70) {
                            tvPrice.setText("70万以上");
                        } else if (rightValue > 70) {
                            tvPrice.setText(leftValue + "万以上");
                        } else {
                            tvPrice.setText(leftValue + "-" + rightValue + "万");
                        }
                    }
                }
            });
            rangeSeekBar.setTouchUpListener(new ThumbView.OnTouchUpListener() {
                @Override
                public void onTouchUp() {
                    sendBackgroundMessage(1048834);
                }
            });

            scrollView.setOnScrollListener(new ControllScrollView.OnScrollListener() {
                @Override
                public void onScroll(int y) {
                }
            });
        }
        return rootView;
    }

    @Override
    protected void onItemClick(Object object, int position) {
        onBrandClick((AllBrandEntity) object, position);
    }

    @OnClick(R.id.vConSearch)
    public void search(View view) {
        // Passes the same filter the count uses to CarTypeResultActivity: the type list from
        // buildCarTypes and both range ends.
        Bundle bundle = new Bundle();
        bundle.putString("carTypes", buildCarTypes());
        bundle.putInt("left", rangeSeekBar.getLeftValue());
        bundle.putInt("right", rangeSeekBar.getRightValue());
        startActivity(CarTypeResultActivity.class, bundle);
    }

    @OnClick({R.id.che1, R.id.che2, R.id.che3, R.id.che4, R.id.che5, R.id.che6, R.id.che7, R.id.che8, R.id.che9, R.id.che10})
    public void selectCar(View view) {
        // Flips the toggle, then copies its state to the second child of its first child, so the
        // toggle must be a ViewGroup whose first child is a ViewGroup with at least two children.
        // A recount is queued afterwards.
        view.setSelected(!view.isSelected());
        ((ViewGroup)((ViewGroup) view).getChildAt(0)).getChildAt(1).setSelected(view.isSelected());
        sendBackgroundMessage(1048834);

    }

    @OnClick({R.id.vTab1, R.id.vTab2})
    public void selectTab(View view) {
        // Any view other than vTab1 is treated as vTab2.
        if (view == vTab1) {
            vTab1.setSelected(true);
            vTab2.setSelected(false);
            vContent1.setVisibility(View.VISIBLE);
            vContent2.setVisibility(View.GONE);
        } else {
            vTab2.setSelected(true);
            vTab1.setSelected(false);
            vContent2.setVisibility(View.VISIBLE);
            vContent1.setVisibility(View.GONE);
        }
    }
}
