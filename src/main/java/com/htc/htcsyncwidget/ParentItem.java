/*
 * Groups widget items: the constructor fills a one-element array with a MyWidgetItem, and
 * listSubItems returns that array. The group has no view of its own, because createWidgetView
 * returns null. onSelectedAt always returns false, and the icon, text, name and properties are
 * fixed values.
 */
package com.htc.htcsyncwidget;

import android.app.Activity;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class ParentItem implements WidgetGroupItemInterface {

    public static final String TAG = "Search Widgets";
    
    private WidgetItemInterface[] items;
    
    public ParentItem() {
        items = new WidgetItemInterface[1];
        items[0] = new MyWidgetItem();
    }
    @Override
    public WidgetItemInterface[] listSubItems() {
        // Returns the field itself, not a copy, so writes by a caller change this group's list.
        return items;
    }

    @Override
    public boolean onSelectedAt(int index, Activity activity) {
        return false;
    }

    @Override
    public WidgetViewInterface createWidgetView() {
        return null;
    }

    @Override
    public int getIconResource() {
        return R.drawable.icon;
    }

    @Override
    public String getName() {
        return "htcsearchwidgets.ParentItem";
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
