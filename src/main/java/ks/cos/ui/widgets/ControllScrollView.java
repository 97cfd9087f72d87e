/*
 * A ScrollView that reports its vertical offset to a listener during a touch and while the view
 * keeps moving afterwards. Each touch event reports the offset and queues a handler message. The
 * handler polls getScrollY every 5 ms, reposting itself as long as the offset changes.
 */
package ks.cos.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ControllScrollView extends ScrollView {
	private OnScrollListener scrollListener;
	private int lastScrollY;

	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int scrollY = getScrollY();

			// Polling stops once two reads 5 ms apart agree, and the listener still gets that
			// final offset.
			if (lastScrollY != scrollY) {

				lastScrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						5);
			}

			if (scrollListener != null) {
				scrollListener.onScroll(scrollY);
			}
		}
	};

	public ControllScrollView(Context context) {
		this(context, null);
	}

	public ControllScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ControllScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			lastScrollY = getScrollY();
			scrollListener.onScroll(lastScrollY);
		}
		scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);

		return super.onTouchEvent(ev);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
