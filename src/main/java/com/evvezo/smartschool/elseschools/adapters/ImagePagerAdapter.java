/*
 * Pages through gallery images at full screen, inflating one page per position and loading its
 * image with Picasso from a base-URL string resource plus the item's media_url. The image list is
 * taken from GalleryDetailFragment.galleryImages when the adapter is built, so that static field
 * must already be set before getCount runs. instantiateItem adds each page to the ViewPager and
 * returns the page view itself as its key. isViewFromObject matches that key by identity, and
 * destroyItem removes it.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvezo.smartschool.elseschools.fragments.GalleryDetailFragment;
import com.evvezo.smartschool.elseschools.modal.GalleryContent_pojo;
import com.evvezo.smartschool.elseschools.util.TouchImageView;
import com.evvezo.smartschool.shivsagar.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the position most recently instantiated. Because ViewPager also builds neighbouring
	 * pages, this need not be the page on screen.
	 */
	public int pos;
	Activity activity;
	TouchImageView imageView;
	String imageUrl;
	public ArrayList<GalleryContent_pojo.data.Gallery_album_details.image_videos> galleryImages;

	public ImagePagerAdapter(Activity activity) {
		this.activity = activity;
		this.galleryImages = GalleryDetailFragment.galleryImages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast means the page layout's root must be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public int getCount() {
		
		return galleryImages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fullscreen_image_viewpager_listitem,
				container, false);
		imageView = (TouchImageView) v.findViewById(R.id.imgDisplay);
		imageUrl = v.getResources().getString(R.string.IMAGE_URL);
		String url = imageUrl + galleryImages.get(position).media_url;
		this.pos = position;
		Log.i("ImagePagerAdapter pos", "" + this.pos);
		// Spaces in the assembled URL become %20 before loading; other characters pass through
		// unchanged. The default thumbnail shows while loading and if loading fails.
		Picasso.with(activity).load(url.replaceAll(" ", "%20"))
				.placeholder(R.drawable.thumbnaildefault)
				.error(R.drawable.thumbnaildefault)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError() {
						// This page's own image view: the field may already hold a neighbour's.
						((TouchImageView) v.findViewById(R.id.imgDisplay)).setImageResource(R.drawable.thumbnaildefault);
					}
				});
		((ViewPager) container).addView(v);
		// The tag lets the page be found with findViewWithTag; position 3, for example, is tagged
		// "myview3".
		v.setTag("myview" + position);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
