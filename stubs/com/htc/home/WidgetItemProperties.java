/*
 * Stand-in for the home-screen launcher's plug-in API (package com.htc.home), a host program that
 * can't be had here: only what the widget plug-in calls or overrides.
 */
package com.htc.home;

/** Extra properties of a picker's entry; the widget asks for none. */
public class WidgetItemProperties {
}
