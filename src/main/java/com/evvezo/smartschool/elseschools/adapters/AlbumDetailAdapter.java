/*
 * Binds a list of album media items to rows that show either a server photo or a video thumbnail,
 * and opens the chosen item on tap. getView inflates or reuses a row through its view holder and
 * picks the photo or video branch from the item's media_type. It then starts an asynchronous load
 * through the process-wide ImageLoader, using the display options built in the constructor. For
 * videos, extractYoutubeId supplies the id that the thumbnail address is built from. The row's
 * position is stored as a view tag, so the click listeners, set again on every bind, look the item
 * up when tapped.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvezo.smartschool.elseschools.FullScreenGAlleryAlbum_Activity;
import com.evvezo.smartschool.elseschools.modal.GalleryContent_pojo;
import com.evvezo.smartschool.shivsagar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumDetailAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Held by reference, not copied, and read by every count, item and click lookup.
     */
    ArrayList<GalleryContent_pojo.data.Gallery_album_details.image_videos> mediaItems;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Passed to the full-screen activity as both the album name and the title.
     */
    String album_name;

    public AlbumDetailAdapter(Activity activity, ArrayList<GalleryContent_pojo.data.Gallery_album_details.image_videos> mediaItems, String album_name) {
        this.activity = activity;
        this.mediaItems = mediaItems;
        this.album_name = album_name;

        // ImageLoader.getInstance() returns one shared instance, which must be configured before
        // displayImage is used; here it gets the library's default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        // Loading and error images are the same default thumbnail. Results are cached in memory
        // and on disk and scaled to the target view. RGB_565 decoding uses two bytes per pixel
        // instead of four and keeps no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumbnaildefault)
                .showImageOnFail(R.drawable.thumbnaildefault)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AlbumDetailViewHolder holder;

        // A row is inflated only when no recycled view is offered; its four child views are looked
        // up once and kept in the holder stored as the row's tag.
        if (convertView == null) {
            holder = new AlbumDetailViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.gallery_detail_listitem, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_gallery);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.img_gallery_video);
            holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.rel_cardview);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbar_gallery);
            convertView.setTag(holder);
        } else {
            holder = (AlbumDetailViewHolder) convertView.getTag();
        }


        try {
            // The tags carry the position bound now; because rows are recycled, the click
            // listeners read the position from the tapped view.
            holder.imageView.setTag(position);
            holder.cardLayout.setTag(position);

            // Only a media_type of exactly "video" takes this branch, and every other value is
            // drawn as a photo. A null media_type throws here and is caught below, so the row
            // keeps whatever the previous bind left in its views.
            if (mediaItems.get(position).media_type.equals("video")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                // A recycled row that later shows a photo has this black background cleared by the
                // photo branch.
                holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.Black));

                String idofVideo = extractYoutubeId(mediaItems.get(position).media_url);
                if (idofVideo != null && idofVideo.length() == 11) {
                    String videoThumbURL = "http://img.youtube.com/vi/" + idofVideo + "/0.jpg";
                    Log.e("videoThumbURL", videoThumbURL);
                    // The default image and spinner are set before the asynchronous load, so a
                    // recycled row does not keep the previous item's picture while waiting.
                    holder.videoIcon.setImageResource(R.drawable.thumbnaildefault);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Loads into the video icon view; the failed, complete and cancelled callbacks
                    // each hide the spinner.
                    imageLoader.displayImage(videoThumbURL, holder.videoIcon, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.imageView.setImageResource(R.drawable.thumbnaildefault);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.imageView.setImageResource(R.drawable.thumbnaildefault);
                            holder.progressBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.progressBar.setVisibility(View.GONE);

                        }
                    });
                } else {
                    // Cancels any load still pending on this view from an earlier bind, so an
                    // older thumbnail cannot arrive after the default is set.
                    imageLoader.cancelDisplayTask(holder.videoIcon);
                    holder.videoIcon.setImageResource(R.drawable.thumbnaildefault);
                    holder.progressBar.setVisibility(View.GONE);
                }

            } else {
                // The media_url is appended to the SERVER_URL string resource with no separator
                // added.
                String photoURL = activity.getResources().getString(R.string.SERVER_URL) + mediaItems.get(position).media_url;
                holder.imageView.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.GONE);
                // Clears the black background that a recycled video row may still carry.
                holder.cardLayout.setBackground(null);
                holder.imageView.setImageResource(R.drawable.thumbnaildefault);
                holder.progressBar.setVisibility(View.VISIBLE);

                imageLoader.displayImage(photoURL, holder.imageView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.imageView.setImageResource(R.drawable.thumbnaildefault);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.imageView.setImageResource(R.drawable.thumbnaildefault);
                        holder.progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.GONE);

                    }
                });

            }
        } catch (Exception e) {
            // Any binding failure is only printed; the row is still returned below, with its
            // listeners attached.
            e.printStackTrace();
        }

        // The listener is replaced on every bind. A media_type of exactly "image" opens the
        // full-screen album activity at that index. Anything else, including types that were drawn
        // as photos above, is opened as a URL with ACTION_VIEW.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The tag was set from an int, so it parses back to the bound position; parse
                    // or index errors are caught and printed.
                    Integer position = Integer.parseInt(v.getTag().toString());
                    Log.i("Selected album id", "" + position);

                    if (mediaItems.get(position).media_type.equals("image")) {

                        Intent detailIntent = new Intent(activity, FullScreenGAlleryAlbum_Activity.class);
                        // The index in this adapter's list is sent as "id", and the album name
                        // fills both the name and title extras.
                        detailIntent.putExtra("id", position);
                        detailIntent.putExtra("Album_name", album_name);
                        detailIntent.putExtra("Title", album_name);
                        activity.startActivity(detailIntent);
                    } else {

                        String url = mediaItems.get(position).media_url;

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            activity.startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            activity.startActivity(myIntent);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Uses the same tap handling as the image listener, bound to the card so that video rows,
        // whose image view is hidden, still respond.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Integer position = Integer.parseInt(v.getTag().toString());
                    Log.i("Selected album id", "" + position);

                    if (mediaItems.get(position).media_type.equals("image")) {
                        Intent detailIntent = new Intent(activity, FullScreenGAlleryAlbum_Activity.class);
                        detailIntent.putExtra("id", position);
                        detailIntent.putExtra("Album_name", album_name);
                        detailIntent.putExtra("Title", album_name);
                        activity.startActivity(detailIntent);
                    } else {

                        String url = mediaItems.get(position).media_url;

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            activity.startActivity(myIntent);
                        } else {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + url));
                            activity.startActivity(myIntent);
                        }



                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    public static String extractYoutubeId(String url) {
        try {
            String query = null;
            String pattern = "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$";

            Pattern compiledPattern = Pattern.compile(pattern,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.matches()) {
                query = matcher.group(1);
            }


            return query;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById; the load listeners hold
     * the final holder reference.
     */
    public class AlbumDetailViewHolder {
        public ImageView imageView, videoIcon;
        ProgressBar progressBar;
        RelativeLayout cardLayout;
    }
}
