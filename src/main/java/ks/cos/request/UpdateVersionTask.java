/*
 * Sends the current version code and converts the response's data object with gson into a
 * VersionEntity kept in version.
 */
package ks.cos.request;

import ks.cos.entity.VersionEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionTask extends ApiTask {

    public VersionEntity version;

    public UpdateVersionTask(int versionCode) {
        put("versionCode", versionCode);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/updateVersion";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            // data is turned back into a string for gson; if it is missing, JSONException is
            // printed and version stays null.
            version = gson.fromJson(data.toString(), VersionEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
