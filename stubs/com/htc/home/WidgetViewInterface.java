/*
 * Stand-in for the home-screen launcher's plug-in API (package com.htc.home), a host program that
 * can't be had here: only what the widget plug-in calls or overrides.
 */
package com.htc.home;

import android.content.Intent;

/** A widget on the home screen. */
public interface WidgetViewInterface {

    int getLayoutResource();

    int getSpanX();

    int getSpanY();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    int getNotifyType();
}
