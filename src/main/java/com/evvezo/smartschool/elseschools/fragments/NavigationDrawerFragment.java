/*
 * Builds the side drawer menu from the login state held in PrefsHelper and forwards the list
 * position of each tap to MainActivity.showFragment. A logged-out user gets a Login entry first. A
 * logged-in user gets a non-selectable header with name and mobile number, plus a Logout entry
 * last. The menu is built once, when the view is created.
 */
package com.evvezo.smartschool.elseschools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvezo.smartschool.elseschools.MainActivity;
import com.evvezo.smartschool.elseschools.adapters.DrawerAdapter;
import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.elseschools.util.TextViewPlus;
import com.evvezo.smartschool.shivsagar.R;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

    PrefsHelper sessionManager;

    ListView drawerList;
    ArrayList<String> menuItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sidedrawer, container, false);
        initSessionManager();
        initViews(view);
        return view;
    }

    private void initSessionManager() {
        sessionManager = new PrefsHelper(getActivity());
    }

    private void initViews(View view) {
        drawerList = (ListView) view.findViewById(R.id.dashboard_navigationdrawer);

        // Logged-out users get a "Login" entry; logged-in users get a header and "Logout"
        if(sessionManager.getParentsId().equals(""))
        {
            // An empty parents id is taken to mean no user is logged in.
            menuItems = new ArrayList<>();
            menuItems.add("Login");
            menuItems.add("Home");
            menuItems.add("Events");
            menuItems.add("Daily Diary");
            menuItems.add("Gallery");
            menuItems.add("Notice Board");
            menuItems.add("Results");
            menuItems.add("School Facilities");
            menuItems.add("Download ");
            menuItems.add("Enquiries");
            menuItems.add("About Us");
        }else{

            // The header takes position 0 and is added as not selectable, so it ignores taps. It
            // shifts Home to position 1, as Login does in the other list, so shared entries keep
            // the same positions in both: Home is 1 and About Us is 10.
            ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sidedrawer_header_view, drawerList,false);
            drawerList.addHeaderView(headerView, null, false);

            TextViewPlus tv_name = (TextViewPlus) headerView.findViewById(R.id.tv_user_name);
            TextViewPlus tv_email = (TextViewPlus) headerView.findViewById(R.id.tv_user_email);

            tv_name.setText(sessionManager.getFullName());
            tv_email.setText(sessionManager.getMobileNo());

            menuItems = new ArrayList<>();
            menuItems.add("Home");
            menuItems.add("Events");
            menuItems.add("Daily Diary");
            menuItems.add("Gallery");
            menuItems.add("Notice Board");
            menuItems.add("Results");
            menuItems.add("School Facilities");
            menuItems.add("Download ");
            menuItems.add("Enquiries");
            menuItems.add("About Us");
            menuItems.add("Logout");
        }
        DrawerAdapter adapter = new DrawerAdapter(getActivity(), menuItems);
        drawerList.setAdapter(adapter);
        // The position counts the header, so showFragment gets 0 only for Login and 11 for Logout.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ((MainActivity)getActivity()).showFragment(i);

            }
        });
    }

}
