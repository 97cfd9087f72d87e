/*
 * Shows a list of photo paths in a PreviewDialog, starting at a chosen index, with an optional
 * delete callback. Nothing is shown when the list is null or empty.
 */
package com.rallerel.frame.builder;

import android.app.Activity;

import com.rallerel.frame.dialog.PreviewDialog;

import java.util.List;

public class PhotoPreview {
	public interface OnDeleteListener {
		void delete(int position);
	}

	public static PhotoPreviewBuilder builder() {
		return new PhotoPreviewBuilder();
	}

	public static class PhotoPreviewBuilder {
		private List<String> list;
		private int currentItem;
		private OnDeleteListener listener;

		public PhotoPreviewBuilder setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
			return this;
		}

		public PhotoPreviewBuilder setDeleteListener(OnDeleteListener listener) {
			this.listener = listener;
			return this;
		}

		public PhotoPreviewBuilder setPhotos(List<String> list) {
			this.list = list;
			return this;
		}

		public void start(Activity activity) {
			if (list != null && list.size() > 0) {
				// An out-of-range index falls back to the first photo: with 3 photos, index 5 or
				// -1 becomes 0, and the builder keeps that corrected value.
				if (currentItem < 0 || currentItem > (list.size() - 1)) {
					currentItem = 0;
				}
				PreviewDialog dialog = new PreviewDialog(activity, list, currentItem);
				// The delete view is enabled only when a listener was set.
				if (listener != null) {
					dialog.setShowDeleteView(listener);
				}
				dialog.show();
			}
		}

	}
}
