/*
 * Stand-in for the home-screen launcher's activity (package com.htc.home), a host program that
 * can't be had here: only the host's side that a widget plug-in needs.
 */
package com.htc.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** The launcher's activity that hosts widgets. */
public class Launcher extends Activity implements View.OnLongClickListener {

    private static final String TAG = "Launcher";

    /** Where a launcher picks the widget up to move it; here it only logs the view. */
    @Override
    public boolean onLongClick(View v) {
        Log.i(TAG, "long-press on " + v);
        return true;
    }
}
