/*
 * Binds a list of school facilities to list rows, each showing a title, a description and an image
 * fetched from the server. Each row is inflated once and then reused through a FacilityViewHolder
 * kept in the view's tag, so getView only rebinds the text and image for the new position.
 */
package com.evvezo.smartschool.elseschools.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.modal.SchoolFacilities_pojo;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SchoolFacilityAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<SchoolFacilities_pojo.data.SchoolFacility> facilities;

    public SchoolFacilityAdapter(Activity activity, ArrayList<SchoolFacilities_pojo.data.SchoolFacility> facilities){
        this.activity=activity;
        this.facilities=facilities;
    }

    @Override
    public int getCount() {
       return facilities.size();
    }

    @Override
    public Object getItem(int position) {
        return facilities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id does not follow an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FacilityViewHolder holder;

        // Only a newly inflated row looks up its child views; a reused row gets them back from the
        // tag set below, which avoids those lookups while scrolling.
        if(convertView ==null){
            holder =new FacilityViewHolder();

            LayoutInflater inflate = LayoutInflater.from(activity);
            convertView  = inflate.inflate(R.layout.school_facility_listitem, null);

            holder.title = (TextViewPlus) convertView.findViewById(R.id.tv_facility_title);
            holder.description  = (TextViewPlus) convertView.findViewById(R.id.tv_facility_description);
            holder.image  = (ImageView) convertView.findViewById(R.id.img_facility);
            holder.progressBar  = (ProgressBar) convertView.findViewById(R.id.pbar_image);

            convertView.setTag(holder);
        }else {
            holder = (FacilityViewHolder) convertView.getTag();
        }
        // Hidden for every row, new or reused, while the image is made visible below; both are
        // reset on each bind because a reused row keeps the state its last position left.
        holder.progressBar.setVisibility(View.GONE);

        // The image field is appended to the server URL resource with no separator added, so it
        // has to be a path relative to that base.
        String url = activity.getResources().getString(R.string.SERVER_URL) + facilities.get(position).image;


        holder.title.setText(facilities.get(position).title);
        holder.description.setText(facilities.get(position).description);

        holder.image.setVisibility(View.VISIBLE);
        // Picasso shows the default thumbnail while loading and again if the load fails; loading
        // into a reused ImageView replaces any request still pending for it, so an earlier row's
        // image does not land here.
        Picasso.with(activity).load(url).error(R.drawable.thumbnaildefault).placeholder(R.drawable.thumbnaildefault).into(holder.image);

        return convertView;
    }


    public class FacilityViewHolder {
        TextView title, description;
        public ImageView image;
        ProgressBar progressBar;
    }

}
