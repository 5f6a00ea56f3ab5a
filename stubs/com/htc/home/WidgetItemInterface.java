/*
 * Stand-in for the home-screen launcher's plug-in API (package com.htc.home), a host program that
 * can't be had here: only what the widget plug-in calls or overrides.
 */
package com.htc.home;

/** An entry of the launcher's widget picker. */
public interface WidgetItemInterface {

    /** A new widget view, or null for an entry that makes none. */
    WidgetViewInterface createWidgetView();

    int getIconResource();

    String getName();

    int getTextResource();

    WidgetItemProperties getExtraProperties();
}
