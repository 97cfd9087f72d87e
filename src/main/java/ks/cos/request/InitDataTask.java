/*
 * Downloads initial data without an error toast and stores the whole response as a string under
 * the init preference key.
 */
package ks.cos.request;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PreferenceUtils;

import org.json.JSONObject;

public class InitDataTask extends ApiTask {

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/base/initData";
    }

    @Override
    protected boolean isShowHttpErrorToast() {
        // Returns false so a failed request shows no HTTP error toast.
        return false;
    }

    @Override
    protected void resolveResult(JSONObject json) {
        PreferenceUtils.setString(BaseApplication.getContext(), "init", json.toString());
    }
}
