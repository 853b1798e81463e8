/*
 * Base activity that shows a swipeable, zoomable gallery from either a list of bitmaps or a list
 * of image URLs. A subclass calls one of the create methods after its content view is set, passing
 * the id of a LinearLayout. init fills that layout with a new GB_TouchImageViewPager, and the
 * chosen adapter builds each page on demand. Each page wraps a GB_TouchImageView limited to 1x to
 * 8x zoom, and a confirmed single tap is forwarded to GB_imageDidSingleTap with the page position.
 */
package com.dalvinor.android.models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.listeners.GB_OnTouchImageViewPagerListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.widgets.GB_TouchImageView;
import com.dalvinor.android.widgets.GB_TouchImageViewPager;

import java.util.List;

public abstract class GB_PictureBaseActivity extends Activity implements
		GB_OnTouchImageViewPagerListener {

	/**
	 * Null until a create method runs; each create call builds and adds another pager.
	 */
	protected GB_TouchImageViewPager pager;

	protected void createImageViewPagerByImageList(List<Bitmap> imageList,
			int layoutId) {
		init(layoutId);
		pager.setAdapter(new BitmapAdapter(imageList));
	}

	protected void createImageViewPagerByUrlList(List<String> urlList,
			int layoutId) {
		init(layoutId);
		pager.setAdapter(new StringAdapter(urlList));
	}

	private void init(int layoutId) {
		// The cast throws if layoutId is not a LinearLayout, and findViewById gives null before
		// setContentView or for an unknown id.
		LinearLayout layout = (LinearLayout) findViewById(layoutId);
		pager = new GB_TouchImageViewPager(getApplicationContext());
		// A transparent pager lets the container's background show through.
		pager.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private class StringAdapter extends PagerAdapter {

		private List<String> list;
		/**
		 * The count is fixed at construction, so items added to the list later are not paged.
		 */
		private int total;

		public StringAdapter(List<String> urlList) {
			list = urlList;
			total = list.size();
		}

		@Override
		public int getCount() {
			return total;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself as its key, so the match is by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container,
				final int position) {
			LinearLayout layout = new LinearLayout(
					GB_PictureBaseActivity.this);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			GB_TouchImageView imageView = new GB_TouchImageView(
					GB_PictureBaseActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			imageView.setLayoutParams(lp);
			// CENTER_INSIDE never enlarges a downloaded image beyond its own size; the user can
			// then zoom from 1x to 8x.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setMaxScale(8f);
			imageView.setMinScale(1f);
			// Loads the URL into the view using every cache type and the library cache folder.
			GB_NetWorkUtils.loadImage(list.get(position), imageView,
					GB_ImageCacheType.GB_ImageCacheTypeAll, GB_FileUtils.getDalviNorCachePath());
			// The tag includes the position, so each page's image view carries a distinct tag.
			imageView.setTag(GB_TouchImageViewPager.VIEW_PAGER_OBJECT_TAG + position);

			imageView
					.setSingleTapListener(new GB_TouchImageView.OnImageViewTouchSingleTapListener() {

						@Override
						public void onSingleTapConfirmed() {
							// position is the adapter index captured when this page was built.
							GB_imageDidSingleTap(position);
						}
					});
			layout.addView(imageView);
			((ViewPager) container).addView(layout, 0);
			// The returned layout is the object that isViewFromObject and destroyItem later
			// receive.
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the same layout that instantiateItem added, since the object is that layout.
			container.removeView((View) object);
		}

	}

	private class BitmapAdapter extends PagerAdapter {

		private List<Bitmap> list;
		/**
		 * Same fixed count as StringAdapter; the list reference is held, not copied.
		 */
		private int total;

		public BitmapAdapter(List<Bitmap> imageList) {
			list = imageList;
			total = list.size();
		}

		@Override
		public int getCount() {
			return total;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container,
				final int position) {
			LinearLayout layout = new LinearLayout(
					GB_PictureBaseActivity.this);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			GB_TouchImageView imageView = new GB_TouchImageView(
					GB_PictureBaseActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			imageView.setLayoutParams(lp);
			// FIT_CENTER scales each bitmap up or down to fit the page, unlike CENTER_INSIDE on
			// the URL pages.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setMaxScale(8f);
			imageView.setMinScale(1f);
			imageView.setImageBitmap(list.get(position));
			imageView.setTag(GB_TouchImageViewPager.VIEW_PAGER_OBJECT_TAG + position);

			imageView
					.setSingleTapListener(new GB_TouchImageView.OnImageViewTouchSingleTapListener() {

						@Override
						public void onSingleTapConfirmed() {
							GB_imageDidSingleTap(position);
						}
					});
			layout.addView(imageView);
			((ViewPager) container).addView(layout, 0);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

	}
}
