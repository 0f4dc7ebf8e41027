// Stand-in for the alert banner library that MessageHelper calls under its shrunk names (not
// served under any name the call can reach): d(activity) starts a banner, aR sets its title
// from a string resource, aG its text, aS its background from a colour resource, and lm shows
// it across the top of the activity's content until it is tapped.
package com.e.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b {
    private final Activity activity;
    private String title = "";
    private String text = "";
    private int color = Color.DKGRAY;

    private b(Activity activity) {
        this.activity = activity;
    }

    public static b d(Activity activity) {
        return new b(activity);
    }

    public b aR(int titleRes) {
        title = activity.getString(titleRes);
        return this;
    }

    public b aG(String text) {
        this.text = text;
        return this;
    }

    public b aS(int colorRes) {
        color = activity.getResources().getColor(colorRes);
        return this;
    }

    public View lm() {
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(color);
        banner.setPadding(32, 24, 32, 24);
        banner.setTag("alert_banner");
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        banner.addView(titleView);
        banner.addView(textView);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return banner;
    }
}
