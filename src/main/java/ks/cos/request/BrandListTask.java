/*
 * Fetches all brands with their models, converts each data element with gson, sorts the list with
 * PinyinComparator and caches it as JSON in preferences under all_brand.
 */
package ks.cos.request;

import com.google.gson.Gson;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PinyinComparator;
import com.rallerel.frame.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ks.cos.entity.AllBrandEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取全部品牌及车型
 */
public class BrandListTask extends ApiTask {
    public List<AllBrandEntity> brands = new ArrayList<>();

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/car/getAllBrandInfo";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    AllBrandEntity brand = gson.fromJson(array.get(i).toString(), AllBrandEntity.class);
                    // The sort and any later lookup by tag rely on tag holding the brand name, so
                    // it is copied before the brand is added.
                    brand.tag = brand.name;
                    brands.add(brand);
                }
            }
            // Sorting and caching run even for an empty array, which stores an empty JSON list; a
            // JSONException skips both, keeping the previous cache.
            Collections.sort(brands, new PinyinComparator());
            PreferenceUtils.setString(BaseApplication.getContext(), "all_brand", new Gson().toJson(brands));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
