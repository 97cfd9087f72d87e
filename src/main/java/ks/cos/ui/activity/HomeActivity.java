/*
 * Main screen with five tabs hosted through TabHostManager; onTabChanged sets the title, logo and
 * search icon for the current tab. Work is split between the base class's background and UI
 * handlers. At creation the background handler checks for an app update and passes any newer
 * version to the UI handler, which shows a dialog. Once location permission is granted, it looks
 * up the city and stores it in preferences. A right-side drawer lists a brand's car corps.
 * showCarCorps fills, sizes and opens it, and menuClosed hides it again. Brands cached in
 * preferences are parsed into allBrands when the screen is created.
 */
package ks.cos.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseDrawerActivity;
import com.rallerel.frame.dialog.UpdateTipDialog;
import com.rallerel.frame.plugin.permission.PermissionBelowM;
import com.rallerel.frame.plugin.permission.PermissionDenied;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.plugin.permission.PermissionGranted;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ScreenUtils;
import com.rallerel.frame.utils.TabHostManager;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.AllBrandEntity;
import ks.cos.entity.VersionEntity;
import ks.cos.entity.bus.SelectTabBusEntity;
import ks.cos.request.UpdateVersionTask;
import ks.cos.ui.adapter.AllBrandCorpAdapter;
import ks.cos.ui.fragment.BuyListFragment;
import ks.cos.ui.fragment.HotFragment;
import ks.cos.ui.fragment.MyFragment;
import ks.cos.ui.fragment.NewsListFragment;
import ks.cos.ui.fragment.SelectCarFragment;
import ks.cos.util.LocationHelper;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class HomeActivity extends BaseDrawerActivity implements View.OnClickListener, TabHostManager.OnTabChangeListener {
    @BindView(R.id.tabHost)
    FragmentTabHost tabHost;
    private View titleView;
    private View searchView;
    AllBrandCorpAdapter carCorpAdapter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.vZhanwei)
    View vZhanwei;
    @BindView(R.id.vTabUp)
    View vTabUp;
    @BindView(R.id.vRightMenu)
    View vRightMenu;
    /**
     * Filled once in onCreate. loadBrandsFromPrefs appends entries without clearing the list
     * first.
     */
    public List<AllBrandEntity> allBrands = new ArrayList<>();

    /**
     * Stores index under "index" and type under "type" for a tab fragment.
     */
    public static Bundle createArguments(int index, int type) {
        LogUtils.e(">>>type=" + type);
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        return args;
    }

    /**
     * Reads the JSON array cached under "all_brand" and converts each element into an
     * AllBrandEntity with Gson. A missing or empty string leaves the list as it is. A
     * JSONException from parsing the array is printed, and nothing is added.
     */
    private void loadBrandsFromPrefs() {
        String brands = PreferenceUtils.getString(activity, "all_brand");
        if (!TextUtils.isEmpty(brands)) {
            try {
                JSONArray jsonArray = new JSONArray(brands);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson on its
                        // own.
                        allBrands.add(new Gson().fromJson(jsonArray.get(i).toString(), AllBrandEntity.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public FragmentTabHost getTabHost() {
        return tabHost;
    }

    public void showCarCorps(AllBrandEntity allBrandEntity) {
        // The adapter and its click listener are created on the first call and reused on later
        // calls.
        if (carCorpAdapter == null) {
            carCorpAdapter = new AllBrandCorpAdapter();
            listView.setAdapter(carCorpAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(activity, SimpleWebActivity.class);
                    // Looks up the corp bean at the tapped position and opens its h5Url in the web
                    // screen.
                    intent.putExtra("url", ((AllBrandEntity.CarCorpListBean) carCorpAdapter.getItem(position)).h5Url);
                    intent.putExtra("title", "车系");
                    startActivity(intent);
                }
            });
        }
        // Clears the previous brand's corps before adding the new ones, so the list shows only the
        // current brand.
        carCorpAdapter.getDatas().clear();
        carCorpAdapter.addDatas(allBrandEntity.carCorpList);
        carCorpAdapter.notifyDataSetChanged();

        ((View) mDrawerLayout.getParent()).setVisibility(View.VISIBLE);
        // The menu width is the screen width minus the placeholder width, so a 1080 px screen with
        // a 300 px placeholder gives 780 px. Both sizes are measured values, which stay 0 until
        // layout has run.
        vRightMenu.getLayoutParams().width = ScreenUtils.getScreenWidth(this) - vZhanwei.getWidth();
        // Sizes the strip over the tab bar to the tab widget's measured height.
        vTabUp.getLayoutParams().height = tabHost.getTabWidget().getHeight();
        toggleMenu();
    }

    @Override
    public void closeDrawer() {
        super.closeDrawer();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.act_home;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Update check: it posts the same code to the UI handler only when the request
            // succeeds, the server reports success and a version is returned.
            case 1048832:
                UpdateVersionTask updateVersionTask = new UpdateVersionTask(AppUtils.getVersionCode(HomeActivity.this));
                if (updateVersionTask.request() && updateVersionTask.success) {
                    if (updateVersionTask.version != null) {
                        sendUiMessage(1048832, updateVersionTask.version);
                    }
                }
                break;
            case 1048833:
                // Starts locating only when no city is stored yet. The listener saves the city
                // from every fix it receives.
                if (TextUtils.isEmpty(PreferenceUtils.getString(activity, "my_loction_city"))) {
                    LocationHelper locationHelper = new LocationHelper(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            PreferenceUtils.setString(activity, "my_loction_city", aMapLocation.getCity());
                        }
                    });
                    locationHelper.start();
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                VersionEntity versionEntity = (VersionEntity) msg.obj;
                // The last argument is true only when updateType is 2.
                UpdateTipDialog updateTipDialog = new UpdateTipDialog(this, versionEntity.updateDesc, versionEntity.updateUrl,
                        R.mipmap.ic_launcher, Gravity.LEFT, versionEntity.updateType == 2);
                updateTipDialog.show();
                break;
        }
    }

    /**
     * Tapping either the placeholder area or the strip over the tab bar toggles the open menu
     * closed.
     */
    @OnClick({R.id.vZhanwei, R.id.vTabUp})
    public void hideCarTypeView() {
        toggleMenu();
    }

    @Override
    protected void menuClosed() {
        super.menuClosed();
        ((View) mDrawerLayout.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Registered only on the search icon, so every click opens SearchActivity.
        startActivity(SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The order of registration sets tab positions 0 to 4, which onTabChanged and
        // SelectTabBusEntity.position depend on. The fifth tab gets no arguments.
        TabHostManager helper = new TabHostManager(this, tabHost, R.layout.view_tabhost_tab);
        helper.addFragment(NewsListFragment.class, "首页", R.drawable.selector_t1, 0, createArguments(1, 1));
        helper.addFragment(HotFragment.class, "热门资讯", R.drawable.selector_t6, 0, createArguments(1, 2));
        helper.addFragment(SelectCarFragment.class, "选车", R.drawable.selector_t7, 0, createArguments(3, 5));
        helper.addFragment(BuyListFragment.class, "团购买车", R.drawable.selector_t4, 0, createArguments(4, 8));
        helper.addFragment(MyFragment.class, "我的", R.drawable.selector_t5);
        helper.setOnTabChangeListener(this);
        titleView = findViewById(R.id.ivTitle);
        searchView = findViewById(R.id.ivSearch);
        searchView.setVisibility(View.GONE);
        searchView.setOnClickListener(this);
        setDoubleClickExitApp(true);
        // Queues the update check on the background handler, so the request does not run on the UI
        // thread.
        sendBackgroundMessage(1048832);
        loadBrandsFromPrefs();
        // Request code 100 links this request to the three annotated handlers at the end of the
        // class.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
    }

    @Subscribe
    public void onEvent(SelectTabBusEntity tabBusEntity) {
        // The position follows the tab order set in onCreate.
        tabHost.setCurrentTab(tabBusEntity.position);
    }

    @Override
    public void onTabChanged(int position) {
        // Hides both views first so that each case only re-enables what it needs. A position
        // outside 0 to 4 leaves both hidden and the title unchanged.
        titleView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        switch (position) {
            case 0:
                // The home tab shows the logo view in place of a text title.
                setTitle("");
                titleView.setVisibility(View.VISIBLE);
                break;
            case 1:
                setTitle("热点资讯");
                break;
            case 2:
                setTitle("选车");
                searchView.setVisibility(View.VISIBLE);
                break;
            case 3:
                setTitle("团购买车");
                break;
            case 4:
                setTitle("个人中心");
                break;
        }
    }

    public void open(View view) {
        // The view argument is ignored.
        openDrawer();
    }

    @PermissionBelowM(100)
    public boolean permissionBelowM() {
        // Returns true for request code 100 on systems below M.
        return true;
    }

    @PermissionDenied(100)
    public void permissionFail() {
    }

    @PermissionGranted(100)
    public void permissionSuccess() {
        // Starts the city lookup on the background handler.
        sendBackgroundMessage(1048833);
    }
}
