/*
 * Builds the About Us screen: sets the host's toolbar title and colour, then returns one padded
 * TextView holding the about text in place of an inflated layout.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.shivsagar.R;

/**
 * About the school.
 */
public class AboutUsFragment extends Fragment {

    /**
     * The cast means this fragment only works inside MainActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.Aboutus), getResources().getColor(R.color.actionBarColor));
        TextView about = new TextView(getActivity());
        // These are raw pixels, not dp.
        about.setPadding(32, 32, 32, 32);
        about.setText(R.string.about_us_text);
        return about;
    }
}
