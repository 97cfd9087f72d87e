/*
 * Shows a letter-indexed list of areas fetched by AreaListTask, with pull-to-refresh disabled and
 * a header row showing the device's current city. onCreate asks for fine location permission; a
 * grant posts a background message that starts LocationHelper, whose callback hands the city to
 * the UI thread, while a denial sends the fallback city straight to the UI. Tapping the header
 * once it no longer reads as locating posts a LocationSelectEntity with that city on the bus and
 * closes the screen.
 */
package ks.cos.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListActivity;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.plugin.permission.PermissionBelowM;
import com.rallerel.frame.plugin.permission.PermissionDenied;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.plugin.permission.PermissionGranted;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshBase;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.widgets.LetterIndexView;

import java.util.List;

import ks.cos.entity.LocationSelectEntity;
import ks.cos.request.AreaListTask;
import ks.cos.ui.adapter.LocationSelectAdapter;
import ks.cos.util.LocationHelper;

public class LocationSelectActivity extends BaseListActivity<LocationSelectEntity>{
    private TextView localCityView;
    private LetterIndexView letterIndexView;
    @Override
    protected String initTitle() {
        // The title comes from the launching intent, although onCreate then overwrites it with the
        // saved city.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int findLayoutId() {
        return R.layout.act_letter_index;
    }

    @Override
    protected List loadDatas() {
        AreaListTask areaListTask=new AreaListTask();
        if(areaListTask.request()&&areaListTask.areas!=null&&!areaListTask.areas.isEmpty()){
            // Each entity's tag is set to its name before the index view sorts the list.
            for (LocationSelectEntity entity:areaListTask.areas)
                entity.tag=entity.getName();
            if(letterIndexView==null)
                letterIndexView= (LetterIndexView) findViewById(R.id.letterIndexView);
            letterIndexView.setBackground(Color.WHITE);
            letterIndexView.setTextColor(Color.parseColor("#107EC3"));
            letterIndexView.setTextColorSelect(Color.parseColor("#107EC3"));
            letterIndexView.setTextSize(40);
            letterIndexView.setShowPop(false);
            letterIndexView.sort(areaListTask.areas);
            // Binds the index to the inner list view so letter taps can move the list.
            letterIndexView.setListView(getListView().getRefreshableView());
            return areaListTask.areas;
        }
        return null;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new LocationSelectAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-to-refresh is off, so loadDatas runs only through the base class's own loading.
        getListView().setMode(PullToRefreshBase.Mode.DISABLED);
        ButterKnife.bind(this);
        // The header reuses the row layout, with the letter slot holding the caption.
        View headerView=inflate(R.layout.item_location_select);
        TextView letterView= (TextView) headerView.findViewById(R.id.tvLetter);
        localCityView= (TextView) headerView.findViewById(R.id.tv);
        letterView.setText("您当前可能在");
        localCityView.setText("正在定位...");
        localCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the placeholder text is still shown, so a city must
                // arrive first.
                if(!getValue(localCityView).startsWith("正在定位")){
                    LocationSelectEntity locationSelectEntity=new LocationSelectEntity();
                    locationSelectEntity.setName(getValue(localCityView));
                    busPost(locationSelectEntity);
                    finish();
                }
            }
        });
        getListView().getRefreshableView().addHeaderView(headerView);
        String cityName=PreferenceUtils.getString(activity, "my_loction_city");
        // With no saved city, the title falls back to the same city the permission denial uses.
        if(TextUtils.isEmpty(cityName))cityName="北京市";
        setTitle("当前城市-"+cityName);
        // Request code 100 links this request to the three annotated callbacks below.
        PermissionGen.with(LocationSelectActivity.this)
                .addRequestCode(100)
                .permissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            case 1048833:
                // Runs on the background handler; the location callback hands the city to the UI
                // thread using the message id handled in handleUiMessage.
                new LocationHelper(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        sendUiMessage(1048832, aMapLocation.getCity());
                    }
                }).start();
                break;
        }
    }
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Replacing the placeholder text also makes the header tappable.
                localCityView.setText(msg.obj.toString());
                break;
        }
    }
    @PermissionGranted(100)
    public void permissionSuccess() {
        // A grant starts location lookup off the UI thread.
        sendBackgroundMessage(1048833);
    }
    @PermissionDenied(100)
    public void permissionFail() {
        // A denial skips location and shows the fallback city, which also enables the header tap.
        sendUiMessage(1048832, "北京市");
    }

    @PermissionBelowM(100)
    public boolean permissionBelowM() {
        return true;
    }
}
