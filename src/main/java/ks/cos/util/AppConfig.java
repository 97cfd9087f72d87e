/*
 * Reads app settings from preferences and builds image URLs. Each lookup re-reads the cached init
 * JSON text and parses it again, taking one key from its data object, so a change to that
 * preference shows on the next call. JSON errors are printed and turned into null or false.
 */
package ks.cos.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.AdvertiseEntity;
import ks.cos.entity.CarTypeEntity;
import ks.cos.entity.HomeGridEntity;
import ks.cos.entity.NewsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Returns null when no phone is stored; otherwise the phone is appended as a query parameter
     * to the invite page address.
     */
    public static String getInviteUrl() {
        String phone = PreferenceUtils.getString(BaseApplication.getContext(), "phone");
        return TextUtils.isEmpty(phone) ? null : "http://ex.app-host.example/project/event/?phone=" + phone + "&from=groupmessage&isappinstalled=1";
    }

    /**
     * Joins a fixed image host with the entity's relative imgUrl; for example, imgUrl "a/b.jpg"
     * gives that host followed by "a/b.jpg".
     */
    public static String getAdvertiseUrl(AdvertiseEntity entity) {
        return "http://red.app-host.example/" + entity.imgUrl;
    }

    public static String getNewsThumbnailUrl(NewsEntity.ImgUrlListBean entity) {
        return "http://red.app-host.example/" + entity.imgThumbnailsUrl;
    }

    /**
     * Uses only the first image's thumbnail; a null or empty list throws inside the try and leaves
     * the empty string as the result.
     */
    public static String getNewsImageUrl(NewsEntity entity) {
        String imgUrl = "";
        try {
            imgUrl = getNewsThumbnailUrl(entity.imgUrlList.get(0));
        } catch (Exception e) {
        }
        return imgUrl;
    }

    /**
     * Returns null when the preference is empty, when the data or topCarBranList key is missing,
     * or when the array is empty; otherwise returns one HomeGridEntity per element.
     */
    public static List<HomeGridEntity> getHomeGridList() {
        String homeString = PreferenceUtils.getString(BaseApplication.getContext(), "init");
        if (!TextUtils.isEmpty(homeString)) {
            try {
                JSONArray jsonArray = new JSONObject(homeString).getJSONObject("data").getJSONArray("topCarBranList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<HomeGridEntity> entities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text, and Gson maps it onto the
                        // public fields with matching names.
                        entities.add(new Gson().fromJson(jsonArray.get(i).toString(), HomeGridEntity.class));
                    }
                    return entities;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the data.zhiboUrl string, or null when the preference is empty or the JSON lacks
     * that key.
     */
    public static String getLiveUrl() {
        String homeString = PreferenceUtils.getString(BaseApplication.getContext(), "init");
        if (!TextUtils.isEmpty(homeString)) {
            try {
                String liveUrl = new JSONObject(homeString).getJSONObject("data").getString("zhiboUrl");
                return liveUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same lookup as getLiveUrl, for the data.choujianglink key.
     */
    public static String getLotteryLink() {
        String homeString = PreferenceUtils.getString(BaseApplication.getContext(), "init");
        if (!TextUtils.isEmpty(homeString)) {
            try {
                String lotteryLink = new JSONObject(homeString).getJSONObject("data").getString("choujianglink");
                return lotteryLink;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when data.choujiang reads as 1; a value of 0, any other number, a missing key or
     * an empty preference gives false.
     */
    public static boolean isLotteryEnabled() {
        String homeString = PreferenceUtils.getString(BaseApplication.getContext(), "init");
        if (!TextUtils.isEmpty(homeString)) {
            try {
                int enabled = new JSONObject(homeString).getJSONObject("data").getInt("choujiang");
                return enabled == 1 ? true : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Mirrors getHomeGridList for data.topSearchList and produces CarTypeEntity items; returns
     * null in the same empty or missing cases.
     */
    public static List<CarTypeEntity> getTopSearchList() {
        String homeString = PreferenceUtils.getString(BaseApplication.getContext(), "init");
        if (!TextUtils.isEmpty(homeString)) {
            try {
                JSONArray jsonArray = new JSONObject(homeString).getJSONObject("data").getJSONArray("topSearchList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<CarTypeEntity> entities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entities.add(new Gson().fromJson(jsonArray.get(i).toString(), CarTypeEntity.class));
                    }
                    return entities;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Falls back to Beijing when no city has been stored.
     */
    public static String getLocationCity() {
        String city = PreferenceUtils.getString(BaseApplication.getContext(), "my_loction_city");
        return TextUtils.isEmpty(city) ? "北京市" : city;
    }

}
