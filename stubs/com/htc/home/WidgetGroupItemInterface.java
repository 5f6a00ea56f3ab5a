/*
 * Stand-in for the home-screen launcher's plug-in API (package com.htc.home), a host program that
 * can't be had here: only what the widget plug-in calls or overrides.
 */
package com.htc.home;

import android.app.Activity;

/** A picker's entry that opens a list of sub-items. */
public interface WidgetGroupItemInterface extends WidgetItemInterface {

    WidgetItemInterface[] listSubItems();

    /** True when the group handled the choice of sub-item index itself, false to leave it to the launcher. */
    boolean onSelectedAt(int index, Activity activity);
}
