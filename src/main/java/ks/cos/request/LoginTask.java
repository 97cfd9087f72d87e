/*
 * Logs in with a phone number and a code and reads data.id into userId.
 */
package ks.cos.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登录获取userId
 */
public class LoginTask extends ApiTask {
    public int userId;

    public LoginTask(String mobileNumber, String code) {
        // The key is spelled moblieNumber, the same key SendCodeTask sends.
        put("moblieNumber", mobileNumber);
        put("code", code);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/moblieLogin";
    }

    @Override
    protected void resolveResult(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            // If data or id is missing, the exception is printed and userId stays 0.
            userId = data.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
