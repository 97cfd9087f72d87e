/*
 * Full-screen pager that previews a list of image URLs, with a position label and a top bar that
 * taps show or hide. The constructor keeps the start position in range, turns the status bar black
 * through BaseActivity and builds the pager; dismiss restores the status bar. Each page view is
 * built once per index, cached in mapView and reused; it loads its bitmap through Glide and shows
 * a retry text if the load fails. setShowDeleteView shows a delete button that removes the current
 * URL from the caller's list and rebuilds the pager.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.builder.PhotoPreview;
import com.rallerel.frame.plugin.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完整的详细的网络图片预览Dialog
 */
public class PreviewDialog extends BaseDialog implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * The caller's own list, used directly, so deletes remove entries from it.
     */
    private List<String> urls;
    private View navigation;
    private TextView text;
    private HackyViewPager viewPager;
    /**
     * Page views cached by index; cleared whenever the list changes, because indexes then shift.
     */
    private Map<Integer, View> mapView = new HashMap<>();
    private int position;

    private PhotoPreview.OnDeleteListener listener;

    /**
     * Window animation style; 0 means the default preview animation.
     */
    private int animation;


    private RequestManager glide;

    public PreviewDialog(Activity activity, List<String> urls) {
        this(activity, urls, 0, 0);
    }

    public PreviewDialog(Activity activity, List<String> urls, int position) {
        this(activity, urls, position, 0);
    }

    public PreviewDialog(Activity activity, List<String> urls, int position, int animation) {
        super(activity);
        if (urls == null || urls.size() == 0) {
            // With no URLs nothing is built and urls stays null, which getCount and
            // setShowDeleteView check.
            dismiss();
        } else {
            this.urls = urls;
            this.animation = animation;
            glide = Glide.with(activity);
            // A start outside the list falls back to the first page, e.g. 5 with 3 URLs gives 0.
            // The activity is then cast to BaseActivity here and in dismiss, so only a
            // BaseActivity can host this dialog.
            this.position = position >= urls.size() || position < 0 ? 0 : position;
            ((BaseActivity) activity).setStatusBarEnable(Color.parseColor("#000000"));
            initView();
        }
    }


    private class ImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mapView and is added again when the page
            // returns.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls != null ? urls.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Reusing the cached view avoids loading the image again when the pager revisits a
            // page.
            View view = mapView.get(position);
            if (view == null) {
                view = View.inflate(getContext(), R.layout.view_preview, null);
                final PhotoView photoView = (PhotoView) view.findViewById(R.id.iv);
                final View loadView = view.findViewById(R.id.loadView);
                final TextView tv = (TextView) view.findViewById(R.id.tv);
                displayImage(photoView, position, loadView, tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry: hide the error text, show the spinner and load again.
                        tv.setVisibility(View.GONE);
                        loadView.setVisibility(View.VISIBLE);
                        displayImage(photoView, position, loadView, tv);
                    }
                });
                photoView.setOnPhotoTapListener(PreviewDialog.this);
                photoView.setOnViewTapListener(PreviewDialog.this);
                // Taps on the page outside the PhotoView also show or hide the bar.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        change();
                    }
                });
                mapView.put(position, view);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void calCurrent(int position) {
        // The label counts from one, so index 0 of 3 shows "1/3". The else branch handles an index
        // equal to the size, e.g. deleting the last of 3 passes 2 with 2 left, which shows "2/2".
        if (position + 1 <= urls.size()) {
            text.setText((position + 1) + "/" + urls.size());
        } else {
            text.setText((position) + "/" + urls.size());
        }
    }

    private void change() {
        // Shows or hides the top bar that holds the back button, the label and the delete button.
        navigation.setVisibility(navigation.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // photoview 1.2.4 reports a tap outside the photo as a view tap.
    @Override
    public void onViewTap(View view, float x, float y) {
        onOutsidePhotoTap();
    }

    public void onOutsidePhotoTap() {
        change();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        calCurrent(position);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        change();
    }

    private void displayImage(final ImageView imageView, final int position, final View loadView, final TextView textView) {
        SimpleTarget target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                if (resource != null) {
                    loadView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                } else {
                    loadView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

                loadView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        };
        // Loads a thumbnail at 10% first, then the full image scaled to fit inside 800x800 pixels,
        // with no fade.
        glide.load(urls.get(position)).asBitmap().thumbnail(0.1f).fitCenter().dontAnimate().override(800, 800).into(target);
    }

    @Override
    public void dismiss() {
        // Also runs on the early dismiss in the constructor, so the status bar is restored there
        // too.
        super.dismiss();
        ((BaseActivity) activity).setStatusBarEnable();
    }

    protected void initView() {
        setContentView(R.layout.dialog_preview);
        if (animation == 0) {
            animation = R.style.MCTheme_DialogWindowAnim;
        }
        // Set on the window before it is shown, so opening and closing use this style.
        getWindow().setWindowAnimations(animation);
        setWindowStyle(MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.viewPager = (HackyViewPager) findViewById(R.id.vp);
        this.navigation = findViewById(R.id.navigation);
        this.text = (TextView) findViewById(R.id.text);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(this);
        // The label is set directly afterwards so it shows the start page before any swipe.
        viewPager.setCurrentItem(position);
        calCurrent(position);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShowDeleteView(PhotoPreview.OnDeleteListener listener) {
        this.listener = listener;
        // With no urls no views were built.
        if (urls != null) showDeleteView();
    }

    private void showDeleteView() {
        findViewById(R.id.del).setVisibility(View.VISIBLE);
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With two or more URLs, the current one is removed and a new adapter replaces the
                // old, since cached views and positions no longer match. Keeping the same index
                // shows the next image, or the new last one when the last image was deleted.
                if (urls.size() >= 2) {
                    int current = viewPager.getCurrentItem();
                    urls.remove(current);
                    mapView.clear();
                    viewPager.setAdapter(new ImageAdapter());
                    viewPager.setCurrentItem(current);
                    calCurrent(current);
                    if (listener != null) {
                        // The listener gets the removed index, after the list has already changed.
                        listener.delete(current);
                    }
                } else {
                    // For the only image, the list is left as it is, the dialog closes and index 0
                    // is reported.
                    dismiss();
                    if (listener != null) {
                        listener.delete(0);
                    }
                }
            }
        });
    }


}
