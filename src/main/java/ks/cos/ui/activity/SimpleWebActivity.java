/*
 * Plain web page host built on BaseWebActivity: it loads the "url" intent extra, shows the "title"
 * extra as the screen title, allows the cache and disables copying. Titles reported by the page
 * are ignored, so the title taken from the intent stays.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseWebActivity;

public class SimpleWebActivity extends BaseWebActivity {

    @Override
    public RelativeLayout getFillParent() {
        return (RelativeLayout) findViewById(R.id.parent);
    }

    @Override
    public boolean isCanUseCache() {
        return true;
    }

    @Override
    public boolean isCanCopy() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_web_simple;
    }

    @Override
    public String getURL() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void receivedTitle(String title) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.getIntent().getStringExtra("title"));
    }
}
