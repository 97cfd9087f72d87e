package ks.cos.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 符合条件的车型数量查询
 */
public class CarNumberTask extends ApiTask {
    public int carCount;//符合条件的车辆数量

    public CarNumberTask(String autoTypes, int min, int max) {
        if (!TextUtils.isEmpty(autoTypes)) put("autoTypes", autoTypes);
        put("minPrice", min);
        // 超过70时按100000上限查询
        if (max > 70) max = 100000;
        // 0 before the bar is laid out: no upper limit, as CarTypeSearchTask has it
        if (max > 0) put("maxPrice", max);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/car/searchCarCorpNumber";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            carCount = json.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
