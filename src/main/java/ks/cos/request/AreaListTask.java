/*
 * Fetches every area with no request parameters and converts each element of the response's data
 * array with gson into a LocationSelectEntity in the public areas list.
 */
package ks.cos.request;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.LocationSelectEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取全部区域
 */
public class AreaListTask extends ApiTask {
    public List<LocationSelectEntity> areas = new ArrayList<>();

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/base/area";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            // If data is absent or not an array, JSONException is caught and printed, leaving
            // areas empty instead of failing the task.
            JSONArray array = json.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    areas.add(gson.fromJson(array.get(i).toString(), LocationSelectEntity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
