/*
 * Runs one page of the car search, adding optional model-type, keyword and price-range filters,
 * and converts each element of the data array with gson into a CarTypeEntity in carTypes.
 */
package ks.cos.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.CarTypeEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 汽车查询
 */
public class CarTypeSearchTask extends ApiTask {
    public List<CarTypeEntity> carTypes = new ArrayList<>();

    public CarTypeSearchTask(int pageNo, int pageSize, String autoTypes, int min, int max, String key) {
        put("pageNo", pageNo);
        put("pageSize", pageSize);
        // Empty or null filters are left out, so the server applies no condition for them.
        if (!TextUtils.isEmpty(autoTypes)) put("autoTypes", autoTypes);
        if (!TextUtils.isEmpty(key)) {
            put("key", key);
        }
        // A minimum of 0 or below means no lower bound and is not sent.
        if (min > 0) put("minPrice", min);
        // 超过70时按100000上限查询
        if (max > 70) max = 100000;
        if (max > 0) put("maxPrice", max);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/car/searchCarCorp";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    carTypes.add(gson.fromJson(array.get(i).toString(), CarTypeEntity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
