/*
 * Displays one event passed under the "Event_detail" argument, with the toolbar title taken from
 * the "Title" argument. bindViews fills title, scrollable description, date line, time line and
 * place, then loads the banner with Picasso while a progress bar spins. Two buttons hand the event
 * to other apps: one opens a calendar insert screen prefilled with title, location and begin and
 * end times, the other sends a plain-text summary through a share chooser. Every handler reads the
 * event field, so it must be set before bindViews runs.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.FullScreenPhotoViewerActivity;
import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.modal.Events_pojo;
import com.evvezo.smartschool.elseschools.util.DateUtil;
import com.evvezo.smartschool.shivsagar.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EventDetailFragment extends Fragment {

    Events_pojo.data.Event event;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_fragment, container, false);

        if (getArguments().containsKey("Event_detail")) {
            event = (Events_pojo.data.Event) getArguments().getSerializable("Event_detail");
        }
        // The list screens store "Title" with putSerializable; getString still returns it as a
        // String, and returns null when the key is absent.
        String title = getArguments().getString("Title");

        ((MainActivity) getActivity()).setToolbarTitle(title, getActivity().getResources().getColor(R.color.actionBarColor));

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        TextView title = (TextView) view.findViewById(R.id.tv_event_title);
        TextView desc = (TextView) view.findViewById(R.id.tv_event_desc);
        TextView date = (TextView) view.findViewById(R.id.tv_startenddate);
        TextView time = (TextView) view.findViewById(R.id.tv_startendtime);
        TextView place = (TextView) view.findViewById(R.id.tv_location);
        final ImageView image = (ImageView) view.findViewById(R.id.iv_event_banner);
        Button mCalender = (Button) view.findViewById(R.id.btn_add_to_calender);
        Button mShare = (Button) view.findViewById(R.id.btn_share);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        title.setText(event.title);
        desc.setText(event.description);
        // ScrollingMovementMethod lets a long description scroll inside its own TextView.
        desc.setMovementMethod(new ScrollingMovementMethod());

        // With an end_date the line reads the start, " to ", then the end; otherwise only the
        // start, both formatted by DateUtil.formatDate into "dd MMM, yyyy".
        if (event.end_date != null) {
            date.setText("Date: " + DateUtil.formatDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy", event.start_date) + " to " + DateUtil.formatDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy", event.end_date));
        } else {
            date.setText("Date: " + DateUtil.formatDate("yyyy-MM-dd hh:mm:ss", "dd MMM, yyyy", event.start_date));
        }

        // Times are read as 24-hour ("yyyy-MM-dd HH:mm:ss"), shown as "hh:mm a", with a range only
        // when end_date is set.
        if (event.end_date != null) {
            time.setText("Time: " + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", event.start_date) + " - " + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", event.end_date));
        } else {
            time.setText("Time: " + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", event.start_date));
        }
        place.setText("Place: " + event.location);

        // An empty image_url skips loading entirely and shows the default thumbnail with no click
        // action.
        if (!event.image_url.equals("")) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FullScreenPhotoViewerActivity.class);
                    // Spaces in the stored path are encoded as %20 before joining with
                    // R.string.IMAGE_URL, e.g. "annual day.jpg" becomes "annual%20day.jpg".
                    intent.putExtra("image_url", getActivity().getResources().getString(R.string.IMAGE_URL) + event.image_url.replaceAll(" ", "%20"));
                    getActivity().startActivity(intent);
                }
            });

            String photoUrl = getActivity().getResources().getString(R.string.IMAGE_URL) + event.image_url;
            // The spinner is shown for the load and hidden again by both Picasso callbacks.
            progressBar.setVisibility(View.VISIBLE);
            // The same thumbnail serves as placeholder while loading and as the error image.
            Picasso.with(getActivity())
                    .load(photoUrl.replaceAll(" ", "%20"))
                    .placeholder(R.drawable.thumbnaildefault)
                    .error(R.drawable.thumbnaildefault)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure the default image is set again and the click listener
                            // removed, so the full-screen viewer is not opened for an image that
                            // did not load.
                            image.setImageResource(R.drawable.thumbnaildefault);
                            progressBar.setVisibility(View.GONE);
                            image.setOnClickListener(null);
                        }
                    });
        } else {
            image.setImageResource(R.drawable.thumbnaildefault);
            progressBar.setVisibility(View.GONE);
        }

        mCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The begin time comes from DateUtil.toMillis on start_date; with no end_date the
                // end equals the start.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, event.title)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, DateUtil.toMillis("yyyy-MM-dd HH:mm:ss", event.start_date))
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, DateUtil.toMillis("yyyy-MM-dd HH:mm:ss",
                                event.end_date != null ? event.end_date : event.start_date));

                // Without this check startActivity would throw ActivityNotFoundException on a
                // device with no app that handles calendar inserts; here the tap simply does
                // nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The EndDate line is included only when end_date is set; the other fields are
                // concatenated as they are, so a null field prints as "null".
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Event Details" + "\n\n" +
                        "Title:" + event.title + "\n" +
                        "StartDate:" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy hh:mm a", event.start_date) + "\n" +
                        (event.end_date != null ? "EndDate:" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy hh:mm a", event.end_date) + "\n" : "") +
                        "Description: " + event.description + "\n" +
                        "Location: " + event.location + "\n" +
                        "Map URL: " + event.map_url + "");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }
}
