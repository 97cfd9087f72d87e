/*
 * Requests one page of news filtered by city, user type or news type, converts each entry of
 * data.list into a NewsEntity, then removes any entry whose title is empty.
 */
package ks.cos.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ks.cos.entity.NewsEntity;
import ks.cos.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListTask extends ApiTask {
    public List<NewsEntity> newsList = new ArrayList<>();

    /**
     * Only one filter is sent: isReplace sends the current location city as areaName and ignores
     * newsTypeId; otherwise newsTypeId 101 sends userType 1 and any other id, for example 5, is
     * sent as newsTypeId.
     */
    public NewsListTask(int pageNo, int pageSize, int newsTypeId, boolean isReplace) {
        put("pageNo", pageNo);
        put("pageSize", pageSize);
        if (isReplace) {//跟换城市
            put("areaName", AppConfig.getLocationCity());
        } else if (newsTypeId == 101)
            put("userType", 1);
        else put("newsTypeId", newsTypeId);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/newsList";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            // Entries are read from data.list, so a missing data object or list key throws, is
            // printed, and leaves newsList empty.
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    newsList.add(gson.fromJson(array.get(i).toString(), NewsEntity.class));
                }
                if (newsList.size() > 0) {
                    // Removal goes through the iterator because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<NewsEntity> iterator = newsList.iterator();
                    while (iterator.hasNext()) {
                        NewsEntity news = iterator.next();
                        // TextUtils.isEmpty treats null and "" alike, so untitled entries never
                        // reach the caller.
                        if (TextUtils.isEmpty(news.title)) iterator.remove();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
