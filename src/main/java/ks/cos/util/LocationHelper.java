/*
 * Wraps an AMap location client for a single position fix. The constructor prepares the options
 * and the callback, and start() applies the options and begins locating. On the first result the
 * callback saves the coordinates on success, forwards the result to the caller's listener, then
 * stops and destroys the client.
 */
package ks.cos.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationHelper {

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption clientOption = null;

    /**
     * initOption runs first so clientOption is ready before start() applies it; the caller's
     * listener may be null.
     */
    public LocationHelper(final AMapLocationListener onLocationListener) {
        initOption();
        locationClient = new AMapLocationClient(BaseApplication.getContext());
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                // An error code of 0 marks success; only then are the coordinates logged and
                // saved.
                if (location.getErrorCode() == 0) {
                    LogUtils.e(describeLocation(location));
                    PreferenceUtils.setString(BaseApplication.getContext(), "my_loction_latitude", location.getLatitude() + "");
                    PreferenceUtils.setString(BaseApplication.getContext(), "my_loction_longitude", location.getLongitude() + "");
                } else {
                    //显示错误码和错误信息
                    LogUtils.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
                // Runs on both success and failure, so the caller must check getErrorCode itself.
                if (onLocationListener != null) {
                    onLocationListener.onLocationChanged(location);
                }
                // The client is stopped and destroyed after the first result, and nothing
                // recreates it, so each helper serves one fix; build a new LocationHelper for
                // another.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        });
    }

    /**
     * 本地位置信息调试方法
     */
    public static String describeLocation(AMapLocation loc) {
        // Debug text with one labelled line per field; the time is formatted from the location's
        // millisecond timestamp.
        StringBuffer msg = new StringBuffer();
        msg.append("time : ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime())))
                .append("\nlocation type : ").append(loc.getLocationType())
                .append("\nlatitude : ").append(loc.getLatitude())
                .append("\nlontitude : ").append(loc.getLongitude())
                .append("\naccuracy : ").append(loc.getAccuracy())
                .append("\naddress : ").append(loc.getAddress())
                .append("\nprovince : ").append(loc.getProvince())
                .append("\ncity : ").append(loc.getCity())
                .append("\ncityCode : ").append(loc.getCityCode())
                .append("\ndistrict : ").append(loc.getDistrict())
                .append("\nstreet : ").append(loc.getStreet())
                .append("\nstreet num: ").append(loc.getStreetNum());
        return msg.toString();
    }

    private void initOption() {
        // Asks for a single high-accuracy fix with address data and no cached results.
        clientOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否只定位一次
        clientOption.setOnceLocation(true);

        clientOption.setOnceLocationLatest(false);

        // 设置是否返回地址信息
        clientOption.setNeedAddress(true);

        // 设置是否开启定位缓存机制
        clientOption.setLocationCacheEnable(false);
    }

    /**
     * Options are set just before starting, so the client locates with the settings from
     * initOption.
     */
    public void start() {
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

}
