/*
 * Describes a single widget item. Each call to createWidgetView builds a fresh MyWidgetView, and
 * the icon, label text, name string and a default WidgetItemProperties are returned as fixed
 * values.
 */
package com.htc.htcsyncwidget;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class MyWidgetItem implements WidgetItemInterface{

    @Override
    public WidgetViewInterface createWidgetView() {
        // A new view per call, so each placement gets its own view instance.
        return new MyWidgetView();
    }

    @Override
    public int getIconResource() {
        return R.drawable.icon;
    }

    @Override
    public String getName() {
        return "HtcSynchwidget.MyWidgetItem";
    }

    @Override
    public int getTextResource() {
        return R.string.add_widget;
    }

    @Override
    public WidgetItemProperties getExtraProperties() {
        return new WidgetItemProperties();
    }
}
