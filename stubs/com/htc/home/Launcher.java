/*
 * Stand-in for the home-screen launcher's activity (package com.htc.home), a host program that
 * can't be had here: only the host's side that a widget plug-in needs.
 */
package com.htc.home;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** The launcher's activity that hosts widgets, each in a cell of its own. */
public class Launcher extends Activity implements View.OnLongClickListener {

    private static final String TAG = "Launcher";

    private final ArrayList<AbstractWidgetView> mWidgets = new ArrayList<AbstractWidgetView>();
    private LinearLayout mWorkspace;
    private int mLastWidgetId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkspace = new LinearLayout(this);
        setContentView(mWorkspace);
    }

    /** Puts the widget of a picker's entry on the home screen. */
    public AbstractWidgetView addWidget(WidgetItemInterface item) {
        AbstractWidgetView widget = (AbstractWidgetView) item.createWidgetView();
        FrameLayout cell = new FrameLayout(this);
        View view = getLayoutInflater().inflate(widget.getLayoutResource(), cell, false);
        cell.addView(view);
        mWorkspace.addView(cell);
        widget.mHostView = cell;
        widget.mHostActivity = this;
        widget.onLayoutInflated(view, ++mLastWidgetId, null);
        mWidgets.add(widget);
        return widget;
    }

    public void removeWidget(AbstractWidgetView widget) {
        mWidgets.remove(widget);
        mWorkspace.removeView(widget.mHostView);
        widget.onLayoutRemoved();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (AbstractWidgetView widget : mWidgets) {
            widget.onNotifyWidgetPause(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AbstractWidgetView widget : mWidgets) {
            // 1 is the widget's resume message.
            widget.mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbstractWidgetView widget : mWidgets) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widget.onLandscape();
            } else {
                widget.onPortrait();
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (AbstractWidgetView widget : mWidgets) {
            widget.onActivityDestroy();
        }
        super.onDestroy();
    }

    /** Where a launcher picks the widget up to move it; here it only logs the view. */
    @Override
    public boolean onLongClick(View v) {
        Log.i(TAG, "long-press on " + v);
        return true;
    }
}
