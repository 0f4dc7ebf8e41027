/*
 * Shows one notice passed in the arguments: its title, scrollable description, formatted creation
 * date and an optional image loaded with Universal Image Loader. onCreateView reads the
 * Notice_detail and Title arguments before initViews, which needs the notice to fill the views. A
 * tap on the loaded image opens FullScreenPhotoViewerActivity with the same encoded URL. The share
 * button sends the title and description as plain text through a chooser.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evvezo.smartschool.elseschools.FullScreenPhotoViewerActivity;
import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.modal.Notices_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtils;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NoticeDetailFragment extends Fragment {

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ProgressBar progressBar;
	Notices_pojo.data.Notices notice;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.notice_details_fragment, container,false);
		// Both arguments must be present: the notice is dereferenced in initViews and the title
		// just below.
		notice = (Notices_pojo.data.Notices) getArguments().getSerializable("Notice_detail");
		String title = getArguments().getString("Title");
	
		// The toolbar takes the caller's Title, for example Notice Detail from the notice lists.
		if (title.equalsIgnoreCase("announcement detail")) {
			((MainActivity) getActivity())
					.setToolbarTitle(title, getActivity().getResources()
							.getColor(R.color.actionBarColor));
		} else {
			((MainActivity) getActivity())
					.setToolbarTitle(title, getActivity().getResources()
							.getColor(R.color.actionBarColor));
		}
		
		initViews(view);
		return view;
	}
	

	private void initViews(View view) {
		imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide loader singleton from this activity's context before
		// displayImage is called.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Placeholder on load and on failure, memory and disk caching, and RGB_565 bitmaps, which
		// take 2 bytes per pixel instead of 4.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumbnaildefault)
				.showImageOnFail(R.drawable.thumbnaildefault)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		
		
		TextViewPlus titleView = (TextViewPlus) view.findViewById(R.id.tv_studentName);
		TextViewPlus desc = (TextViewPlus) view.findViewById(R.id.tv_description);
		TextViewPlus date = (TextViewPlus) view.findViewById(R.id.tv_date);
		final ImageView imageView = (ImageView)view.findViewById(R.id.iv_notice_image);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent imageVI = new Intent(getActivity(),FullScreenPhotoViewerActivity.class);
				// Spaces in the stored path become %20, so my notice.jpg is requested as IMAGE_URL
				// plus my%20notice.jpg.
				imageVI.putExtra("image_url",getActivity().getResources().getString(R.string.IMAGE_URL)+notice.image_url.replaceAll(" ", "%20"));
				getActivity().startActivity(imageVI);
			}
		});
		Button bt_share = (Button) view.findViewById(R.id.btn_share);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		
		titleView.setText(notice.title);
		desc.setText(notice.description);
		// Lets a long description scroll inside its own view.
		desc.setMovementMethod(new ScrollingMovementMethod());
		// notice.created is expected in the yyyy-MM-dd HH:mm:ss form and is shown as dd, MMM yyyy
		// hh:mm a.
		date.setText(DateUtils.formatDate("dd, MMM yyyy hh:mm a",notice.created, "yyyy-MM-dd HH:mm:ss"));
		
		// image_url must not be null; an empty string skips the network load and shows the default
		// thumbnail with the spinner hidden.
		if(!notice.image_url.equals("")){
			imageLoader.displayImage(getActivity().getResources().getString(R.string.IMAGE_URL)+notice.image_url.replaceAll(" ", "%20"), imageView, displayOptions,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The spinner shows from here until completion, failure or cancellation hides
					// it.
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// Here and in onLoadingCancelled below, the click listener is cleared so the
					// full-screen viewer is never opened for an image that did not load.
					imageView.setImageResource(R.drawable.thumbnaildefault);
					progressBar.setVisibility(View.GONE);
					imageView.setOnClickListener(null);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.thumbnaildefault);
					imageView.setOnClickListener(null);
				}
			});
		}else{
			imageView.setImageResource(R.drawable.thumbnaildefault);
			progressBar.setVisibility(View.GONE);
		}
		
		
		bt_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
								
				sendIntent.setType("text/plain");
				// With title Sports Day and description No classes, the shared text reads
				// Notice:Sports Day, a blank line, then Details:No classes.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Notice:"+notice.title+"\n\nDetails:"+notice.description);
				startActivity(Intent.createChooser(sendIntent, "Share via"));
				
			}
		});
	}

}
