/*
 * Requests one page of group purchases for a city; the entries sit under data.list, and each
 * becomes a BuyEntity in groupPurchases.
 */
package ks.cos.request;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.BuyEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取团购列表
 */
public class GroupPurchaseListTask extends ApiTask {
    public List<BuyEntity> groupPurchases = new ArrayList<>();

    public GroupPurchaseListTask(int pageNo, int pageSize, int cityId) {
        put("pageNo", pageNo);
        put("pageSize", pageSize);
        // The city goes out under the lowercase key cityid.
        put("cityid", cityId);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/groupPurchase";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            // Here data is an object wrapping the list, unlike tasks whose data is the array
            // itself; either key missing throws and leaves the list empty.
            JSONObject object = json.getJSONObject("data");
            JSONArray array = object.getJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    groupPurchases.add(gson.fromJson(array.get(i).toString(), BuyEntity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
