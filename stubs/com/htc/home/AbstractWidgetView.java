/*
 * Stand-in for the home-screen launcher's plug-in API (package com.htc.home), a host program that
 * can't be had here: only what the widget plug-in calls or overrides.
 */
package com.htc.home;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** A widget's base: what the launcher hands it, its two handlers and the calls the launcher makes. */
public abstract class AbstractWidgetView implements WidgetViewInterface {

    /** The host's view for the widget, the cell that holds its layout. */
    protected View mHostView;

    /** The launcher's activity that hosts the widget. */
    protected Launcher mHostActivity;

    /** A handler on a worker thread of the widget's own; its messages reach handleMessage. */
    protected final Handler mHandler;

    /** A handler on the main thread; its messages reach handleUiMessage. */
    protected final Handler mUiHandler;

    protected AbstractWidgetView() {
        HandlerThread worker = new HandlerThread(getClass().getSimpleName());
        worker.start();
        mHandler = new Handler(worker.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                AbstractWidgetView.this.handleMessage(msg);
                return true;
            }
        });
        mUiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleUiMessage(msg);
                return true;
            }
        });
    }

    /** The widget's layout is inflated as view, in mHostView. */
    public void onLayoutInflated(View view, int widgetId, Intent intent) {
    }

    /** The widget is taken off the home screen. */
    public void onLayoutRemoved() {
    }

    /** The launcher's activity is destroyed. */
    public void onActivityDestroy() {
    }

    /** The launcher's activity is paused. */
    protected void onNotifyWidgetPause(int notifyCause) {
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }

    public void handleMessage(Message msg) {
    }

    public void handleUiMessage(Message msg) {
    }
}
