/*
 * Builds SimpleWebActivity from an intent carrying url and title extras, as the settings about row
 * sends them, and checks that the title lands in tv_title and that the URL is loaded into the
 * WebView with the default cache mode.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallerel.carnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

    @Test
    public void showsTheCachedPageUnderTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class)
                .putExtra("url", "http://news.example/carinfo/mobile/news/aboutus").putExtra("title", "关于我们");
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is reached as child 0 of the parent container rather than by its own id, so
        // a view added ahead of it in that container breaks this lookup.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.parent)).getChildAt(0);
        assertEquals("http://news.example/carinfo/mobile/news/aboutus", shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, page.getSettings().getCacheMode());
    }
}
