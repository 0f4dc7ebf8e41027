// Stand-in for FlycoTabLayout's tab listener (its only served build needs AndroidX, which this
// support-library app cannot mix in).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
