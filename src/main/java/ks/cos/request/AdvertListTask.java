/*
 * Requests the advert list for one ad type and converts each element of the response's data array
 * with the inherited gson into an AdvertiseEntity, appended to the public ads list in response
 * order.
 */
package ks.cos.request;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.AdvertiseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取广告接口
 */
public class AdvertListTask extends ApiTask {
    public List<AdvertiseEntity> ads = new ArrayList<>();

    public AdvertListTask(int adType) {
        // The ad type goes to the server as the adType request parameter.
        put("adType", adType);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/advertList";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            // A missing or non-array data key throws JSONException before anything is added, so
            // ads stays empty and the error is only printed.
            JSONArray array = json.getJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ads.add(gson.fromJson(array.get(i).toString(), AdvertiseEntity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
