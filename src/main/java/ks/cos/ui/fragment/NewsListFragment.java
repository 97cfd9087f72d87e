/*
 * Shows a paged news list for the "type" argument, and unless the "index" argument is 5 adds a
 * header with an ad banner, a grid of entries and five shortcut views; type 100 also gets a city
 * header. Data moves through the base class's message pair: work requested with
 * sendBackgroundMessage is done in handleBackgroundMessage, and its results come back through
 * sendUiMessage to handleUiMessage, which fills the header views. Ads are requested when the first
 * page loads, and the grid once at view creation. Choosing a city over the event bus updates the
 * city text, stores it and reloads the list.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.frame.R;
import com.rallerel.frame.adapter.ImagePagerAdapter;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.base.BaseListFragment;
import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.widgets.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.AdvertiseEntity;
import ks.cos.entity.LocationSelectEntity;
import ks.cos.entity.NewsEntity;
import ks.cos.entity.bus.SelectLocTypeBusEntity;
import ks.cos.request.AdvertListTask;
import ks.cos.request.NewsListTask;
import ks.cos.ui.activity.CarTypeResultActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.LocationSelectActivity;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.activity.WebActivity;
import ks.cos.ui.adapter.HomeGridAdapter;
import ks.cos.ui.adapter.NewsAdapter;
import ks.cos.ui.widgets.MyIndicator;
import ks.cos.util.AppConfig;

import org.greenrobot.eventbus.Subscribe;

public class NewsListFragment extends BaseListFragment implements OnClickListener {

    /**
     * Stays null when index is 5, and handleUiMessage uses that to drop grid results that have
     * nowhere to go.
     */
    View headerView;
    AutoScrollViewPager bannerPager;
    TextView titleText;
	MyIndicator indicator;
    private TextView cityText;
    /**
     * Set in onDestroy and read by the banner adapter, so no new banner pages are built after the
     * fragment is gone.
     */
    private boolean destroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Null or empty ad lists return at once and leave any earlier banner as it was. Each page's
     * click handler reads the ad at its own position and opens WebActivity with that ad's link,
     * id, title, image URL, ad type and news type.
     */
    private void setupBanner(final List<AdvertiseEntity> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }
        final List<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < ads.size(); i++) {
            imageUrls.add(ads.get(i).imgUrl);
        }
		final ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getContext(), ads.size(), false) {
            @Override
            public View fillView(final int position, View view, ViewGroup container) {
                // no pages are built once the fragment is gone
                if (destroyed) {
                    return null;
                }
                ViewHolder viewHolder = ViewHolder.get(view, container, R.layout.item_advertise_scroll);
                ImageView iv = (ImageView) viewHolder.getView(com.rallerel.carnews.R.id.iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", ads.get(position).newsDetailUrl);
                        intent.putExtra("id", ads.get(position).newsId);
                        intent.putExtra("title", ads.get(position).newTitle);
                        intent.putExtra("picurl", AppConfig.getAdvertiseUrl(ads.get(position)));
                        intent.putExtra("adType", ads.get(position).adType);
                        intent.putExtra("newsType", ads.get(position).newsType);
                        startActivity(intent);
                    }
                });
                Glide.with(BaseApplication.getContext()).load(AppConfig.getAdvertiseUrl(ads.get(position)))
                        .placeholder(com.rallerel.carnews.R.drawable.img_load_default).error(com.rallerel.carnews.R.drawable.img_load_default)
                        .into(iv);
                return viewHolder.getConvertView();
            }
        };
        bannerPager.setAdapter(pagerAdapter);
        // start near the middle so an endless banner can be swiped both ways
        if (pagerAdapter != null && pagerAdapter.isInfiniteLoop()) {
            // The start item is the largest multiple of getSize() not above 1073741823: with 4
            // ads, 1073741823 % 4 is 3, giving 1073741820.
            bannerPager.setCurrentItem(1073741823 - 1073741823 % pagerAdapter.getSize());
        }
        indicator.setSize(ads.size());
        // With one ad there is nothing to switch between, so the dots are hidden; their count is
        // still set above.
        if (ads.size() == 1) {
        	indicator.setVisibility(View.INVISIBLE);
        }
        // Drops the listener of an earlier ad list, which may be shorter than this one.
        bannerPager.clearOnPageChangeListeners();
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleText.setText(ads.get(position).newTitle);
            }

            @Override
            public void onPageSelected(int position) {
            	indicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each new ad list restarts the dots at the first entry, then sets the auto-scroll
        // interval to 5000 and asks the pager to stop scrolling while it is touched.
        indicator.setSelectedPosition(0);
        bannerPager.setInterval(5000);
        bannerPager.setStopScrollWhenTouch(true);
        bannerPager.setScrollSmooth(true);
    }

    @Override
    protected int findLayoutId() {
        return com.rallerel.carnews.R.layout.frag_news;
    }

    @Override
    protected List loadDatas() {
        // Ads are requested only with page 1 and only for fragments that have the news header, so
        // loading later pages keeps the current banner.
        if (getArguments().getInt("index") != 5) {
            if (getPageIndex() == 1) {
                sendBackgroundMessage(1048832);
            }
        }

        NewsListTask newsListTask = new NewsListTask(getPageIndex(), getPageSize(), getArguments().getInt("type"), isLocationTab());
        // Type 100 also sends the location flag; a failed request returns null instead of a list.
        return newsListTask.request() ? newsListTask.newsList : null;
    }

    private boolean isLocationTab() {
        return getArguments().getInt("type") == 100;
    }

    private void addNewsHeader() {
        // The guard keeps the header from being added twice; each of the views v1 to v5 sends its
        // clicks to onClick.
        if (headerView == null) {
            headerView = inflate(com.rallerel.carnews.R.layout.view_news_header);
            bannerPager = (AutoScrollViewPager) headerView.findViewById(com.rallerel.carnews.R.id.vp);
            titleText = (TextView) headerView.findViewById(com.rallerel.carnews.R.id.tvTitle);
            indicator = (MyIndicator) headerView.findViewById(com.rallerel.carnews.R.id.myIndicator);
            getListView().getRefreshableView().addHeaderView(headerView);
            headerView.findViewById(com.rallerel.carnews.R.id.v1).setOnClickListener(this);
            headerView.findViewById(com.rallerel.carnews.R.id.v2).setOnClickListener(this);
            headerView.findViewById(com.rallerel.carnews.R.id.v3).setOnClickListener(this);
            headerView.findViewById(com.rallerel.carnews.R.id.v4).setOnClickListener(this);
            headerView.findViewById(com.rallerel.carnews.R.id.v5).setOnClickListener(this);
        }
    }

    protected void openNewsDetail(NewsEntity data, int position) {
        // The base class handles the click first, then the story opens in WebActivity with its
        // link, id, title, image URL and news type.
        super.onItemClick(data, position);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", data.newsDetailUrl);
        intent.putExtra("id", data.newid);
        intent.putExtra("title", data.title);
        intent.putExtra("picurl", AppConfig.getNewsImageUrl(data));
        intent.putExtra("newsType", data.newsType);
        startActivity(intent);
    }

    @Override
    protected void onItemClick(Object dataObj, int position) {
        openNewsDetail((NewsEntity) dataObj, position);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new NewsAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 1048832 loads the banner ads, 1048833 the header grid entries
    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        // Type maps to an ad type: 1 gives 1, 5 gives 2, 8 gives 3, and any other type, such as
        // 100, falls back to 1. Ads reach the UI only when request() returns true and the task's
        // success flag is set; otherwise the banner stays as it was. The grid list comes from
        // AppConfig and is passed on unchecked.
        switch (message.what) {
            case 1048832:
                int type = getArguments().getInt("type");
                int advertType = 1;
                if (type == 1) {
                    advertType = 1;
                } else if (type == 5) {
                    advertType = 2;
                } else if (type == 8) {
                    advertType = 3;
                }
                AdvertListTask advertListTask = new AdvertListTask(advertType);
                if (advertListTask.request() && advertListTask.success) {
                    sendUiMessage(1048832, advertListTask.ads);
                }
                break;
            case 1048833:
                sendUiMessage(1048833, AppConfig.getHomeGridList());
                break;
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        // Ads go to setupBanner as they are. Grid results are dropped when there is no header or
        // the list is null or empty; otherwise a new HomeGridAdapter replaces the grid's adapter.
        // The 1048834 message, sent by the v3 shortcut, posts a SelectLocTypeBusEntity, which
        // HotFragment handles by showing its location page.
        switch (message.what) {
            case 1048832:
                List<AdvertiseEntity> ads = (List<AdvertiseEntity>) message.obj;
                setupBanner(ads);
                break;
            case 1048833:
                if (headerView == null) {
                    return;
                }
                List homeGridEntities = (List) message.obj;
                if (homeGridEntities == null || homeGridEntities.isEmpty()) {
                    return;
                }
                GridView gridView = (GridView) headerView.findViewById(com.rallerel.carnews.R.id.gridView);
                HomeGridAdapter homeGridAdapter = new HomeGridAdapter();
                homeGridAdapter.addDatas(homeGridEntities);
                gridView.setAdapter(homeGridAdapter);
                break;
            case 1048834:
                busPost(new SelectLocTypeBusEntity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView supplies rootView, and the set-up below runs only while isFirst is
        // true, so later calls add no duplicate headers.
        super.onCreateView(inflater, container, savedInstanceState);
        if (isFirst) {
            setIsInTabHost(true);
            if (getArguments().getInt("index") != 5) {
                addNewsHeader();

                // When the lottery is enabled, the first shortcut shows the lottery image and
                // label, matching the v1 branch in onClick, which checks the same flag.
                if (AppConfig.isLotteryEnabled()) {
                    ImageView imageView = (ImageView) findViewById(com.rallerel.carnews.R.id.ivFirst);
                    imageView.setImageResource(com.rallerel.carnews.R.drawable.img_choujiang);
                    TextView textView = (TextView) findViewById(com.rallerel.carnews.R.id.tvFirst);
                    textView.setText("抽奖");
                }
            }
            // The city header is added after any news header, so it sits below it in the list;
            // cityText is set only here, for type 100.
            if (getArguments().getInt("type") == 100) {
                View locationView = inflate(com.rallerel.carnews.R.layout.view_location);
                cityText = (TextView) locationView.findViewById(com.rallerel.carnews.R.id.tvTip);
                cityText.setText("当前城市：" + AppConfig.getLocationCity() + "， 点击选择其他城市");
                getListView().getRefreshableView().addHeaderView(locationView);
                locationView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(LocationSelectActivity.class);
                    }
                });
            }
            // The grid request goes out even when no header was added; handleUiMessage then drops
            // the result.
            sendBackgroundMessage(1048833);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // v1 opens the lottery page when enabled, and otherwise CarTypeResultActivity with a
        // search key. v2 opens the live page in WebActivity with its "hide" extra set. v3 to v5
        // switch HomeActivity's tabs 1 to 3, and v3 also sends the 1048834 message. These casts
        // require the host activity to be a HomeActivity.
        switch (v.getId()) {
            case com.rallerel.carnews.R.id.v1: {
                if (AppConfig.isLotteryEnabled()) {
                    Intent intent = new Intent(activity, SimpleWebActivity.class);
                    intent.putExtra("url", AppConfig.getLotteryLink());
                    intent.putExtra("title", "抽奖");
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "新能源");
                    startActivity(CarTypeResultActivity.class, bundle);
                }
                break;
            }
            case com.rallerel.carnews.R.id.v2: {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", AppConfig.getLiveUrl());
                intent.putExtra("title", "直播");
                intent.putExtra("hide", true);
                startActivity(intent);
                break;
            }
            case com.rallerel.carnews.R.id.v3: {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.getTabHost().setCurrentTab(1);
                sendUiMessage(1048834, 300);
                break;
            }
            case com.rallerel.carnews.R.id.v4: {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.getTabHost().setCurrentTab(2);
                break;
            }
            case com.rallerel.carnews.R.id.v5: {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.getTabHost().setCurrentTab(3);
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(LocationSelectEntity locationSelectEntity) {
        // Only the location tab reacts, and its cityText was set when the view was first created.
        // The chosen name is shown, stored under "my_loction_city", and the list is refreshed
        // through the list manager.
        if (isLocationTab()) {
            cityText.setText("当前城市：" + locationSelectEntity.getName() + "， 点击选择其他城市");
            PreferenceUtils.setString(activity, "my_loction_city", locationSelectEntity.getName());
            getListManager().refresh();
        }
    }
}
