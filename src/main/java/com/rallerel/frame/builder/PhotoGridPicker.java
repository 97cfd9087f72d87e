/*
 * Configures a photo grid through a fluent builder. The grid view, crop and square flags, default
 * image resource, permission request code and fragment are all set this way. build() creates a
 * PhotoGridManager from those values and wraps the builder in a PhotoGridPicker. That picker
 * forwards data reads, activity results and permission success to the manager. The host must send
 * its onActivityResult and its permission grant into these methods.
 */
package com.rallerel.frame.builder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.rallerel.frame.utils.PhotoGridManager;

import java.util.List;

public class PhotoGridPicker {
	private PhotoGridPickerBuilder builder;

	/**
	 * Package-private, so instances come from PhotoGridPickerBuilder.build().
	 */
	PhotoGridPicker(PhotoGridPickerBuilder builder) {
		super();
		this.builder = builder;
	}

	public static PhotoGridPickerBuilder builder() {
		return new PhotoGridPickerBuilder();
	}

	public PhotoGridPickerBuilder getBuilder() {
		return builder;
	}

	public List<String> getDatas() {
		// Returns null when no builder has been set.
		if (builder != null) {
			return builder.getDatas();
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (builder != null) {
			builder.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void permisssSuc() {
		builder.permisssSuc();
	}

	public void setBuilder(PhotoGridPickerBuilder builder) {
		this.builder = builder;
	}

	public static class PhotoGridPickerBuilder {
		private boolean isGoCrop, asSquare;
		private GridView gridView;
		private PhotoGridManager photoGridManager;
		private int permissionRequestCode, defaultResid;
		private Fragment fragment;

		public PhotoGridPickerBuilder asSquare(boolean asSquare) {
			this.asSquare = asSquare;
			return this;
		}

		/**
		 * Takes the field values as they are now; setters called after build do not reach this
		 * manager. A second build replaces the manager for every picker that shares this builder.
		 */
		public PhotoGridPicker build() {
			photoGridManager = new PhotoGridManager(gridView,
					permissionRequestCode, defaultResid, isGoCrop, asSquare,
					fragment);
			return new PhotoGridPicker(this);
		}

		public PhotoGridPickerBuilder crop(boolean isGoCrop) {
			this.isGoCrop = isGoCrop;
			return this;
		}

		public PhotoGridPickerBuilder defaultResid(int defaultResid) {
			this.defaultResid = defaultResid;
			return this;
		}

		/**
		 * Requires build() first, since photoGridManager is null before then.
		 */
		public List<String> getDatas() {
			return photoGridManager.getDatas();
		}

		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			photoGridManager.onActivityResult(requestCode, resultCode, data);
		}

		public PhotoGridPickerBuilder permissionRequestCode(
				int permissionRequestCode) {
			this.permissionRequestCode = permissionRequestCode;
			return this;
		}

		public void permisssSuc() {
			photoGridManager.permisssSuc();
		}

		public PhotoGridPickerBuilder setFragment(Fragment fragment) {
			this.fragment = fragment;
			return this;
		}

		public PhotoGridPickerBuilder setGridView(GridView gridView) {
			this.gridView = gridView;
			return this;
		}
	}
}
