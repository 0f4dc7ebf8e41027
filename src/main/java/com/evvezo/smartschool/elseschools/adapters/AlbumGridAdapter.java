/*
 * Shows gallery albums as tiles with a cover image and a caption, and opens an album's detail
 * fragment on tap. getView reuses rows through the view holder, loads the cover with Picasso, and
 * tags the image with the album id. The click listener reads that id back and resolves the name
 * through getAlbumName. It then asks the hosting activity to switch fragments, so the activity
 * passed in must be a MainActivity, because the tap handler casts it outside any try block.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.fragments.GalleryDetailFragment;
import com.evvezo.smartschool.elseschools.modal.GalleryAlbum;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<GalleryAlbum.data.Gallery_album> albums;

	public AlbumGridAdapter(Activity activity,
			ArrayList<GalleryAlbum.data.Gallery_album> albums) {
		this.activity = activity;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		// A null list throws here; nothing guards it.
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			final AlbumViewHolder holder;
			if (convertView == null) {
				holder = new AlbumViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.gallery_album_listitem, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_gallery);
				holder.videoIcon = (ImageView) convertView
						.findViewById(R.id.img_gallery_video);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.pbar_gallery);
				holder.caption = (TextViewPlus) convertView
						.findViewById(R.id.txt_image_caption);
				convertView.setTag(holder);
			} else {
				holder = (AlbumViewHolder) convertView.getTag();
			}

			// The album id, not the position, is the tag, so the tap handler finds the right album
			// even after rows are recycled.
			holder.imageView.setTag(albums.get(position).id);
			holder.progressBar.setVisibility(View.VISIBLE);
			// The cover address is the SERVER_URL string resource plus cover_image. Spaces are
			// encoded before loading, so "uploads/my album.jpg" becomes "uploads/my%20album.jpg".
			String photoURL = activity.getResources().getString(
					R.string.SERVER_URL)
					+ albums.get(position).cover_image;
			holder.caption.setText(albums.get(position).album_name);
			holder.videoIcon.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.thumbnaildefault);

			// resize(0, 200) scales the image to a height of 200 pixels and lets the width follow
			// the aspect ratio. Both callbacks hide the spinner shown above.
			Picasso.with(activity)
					.load(photoURL.replaceAll(" ", "%20"))
					.placeholder(R.drawable.thumbnaildefault)
					.error(R.drawable.thumbnaildefault).resize(0, 200)
					.into(holder.imageView, new Callback() {

						@Override
						public void onSuccess() {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							holder.imageView
									.setImageResource(R.drawable.thumbnaildefault);
							holder.progressBar.setVisibility(View.GONE);
						}
					});

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Album_name is looked up from the list by this id, while the Title extra is
					// the literal "Gallery".
					String albumId = v.getTag().toString();
					Log.i("Selected album id", "" + albumId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Album_id", albumId);
					bundle.putSerializable("Album_name",
							getAlbumName(albumId));
					bundle.putSerializable("Title", "Gallery");
					GalleryDetailFragment detailFragment = new GalleryDetailFragment();
					((MainActivity) activity).switchFragment(detailFragment,
							bundle);

				}
			});
		} catch (Exception e) {
			// Binding errors are only printed, and the row is returned as far as it was bound.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * The name of the album with this id; an id that no album has, or an empty list, gives
	 * "Album Details".
	 */
	private String getAlbumName(String id) {
		String cat = "Album Details";
		// The whole list is scanned, so when several albums share an id, the last one's name wins.
		for (int i = 0; i < albums.size(); i++) {
			if(albums.get(i).id.equals(id)){
				cat = albums.get(i).album_name;
			}
		}

		return cat;
	}

	/**
	 * Holds the tile's child views so that recycled tiles skip findViewById.
	 */
	public class AlbumViewHolder {
		ImageView imageView, videoIcon;
		TextViewPlus caption;
		ProgressBar progressBar;
	}
}
