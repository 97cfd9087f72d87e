/*
 * Publishes a comment on a news item, attaching the stored user id when one is saved.
 */
package ks.cos.request;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PreferenceUtils;

import org.json.JSONObject;

public class PublishCommentTask extends ApiTask {

    public PublishCommentTask(String content, int newsId) {
        put("content", content);
        put("newsId", newsId);
        // Reads the id preference with default 0.
        int userId = PreferenceUtils.getInt(BaseApplication.getContext(), "id", 0);
        // A value of 0 is taken as not logged in, so userId is then left out of the request.
        if (userId != 0)
            put("userId", userId);
    }

    @Override
    protected String getURL() {
        return "http://server.example/carinfo/mobile/news/publishComment";
    }

    @Override
    protected void resolveResult(JSONObject json) {
    }
}
