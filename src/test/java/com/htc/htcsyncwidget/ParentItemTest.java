/*
 * Loads the plug-in's entry class by the class name stored in the home_widget_plugins string and
 * checks what its picker shows: one sub-item, a MyWidgetItem, sharing the group's "Sync all" label
 * and a loadable icon. The group makes no view, while the item makes a new view on each call, and
 * that view's layout holds an animated button.
 */
package com.htc.htcsyncwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParentItemTest {

    @Test
    public void thePickerListsTheSyncWidget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher finds the plug-in's entry class by this string.
        WidgetGroupItemInterface group = (WidgetGroupItemInterface) Class.forName(
                context.getString(R.string.home_widget_plugins)).getDeclaredConstructor().newInstance();
        WidgetItemInterface[] items = group.listSubItems();
        assertEquals(1, items.length);
        WidgetItemInterface item = items[0];
        assertTrue(item instanceof MyWidgetItem);
        for (WidgetItemInterface entry : new WidgetItemInterface[] {group, item}) {
            assertEquals("Sync all", context.getString(entry.getTextResource()));
            assertNotNull(context.getDrawable(entry.getIconResource()));
        }

        // The group itself returns null, the case WidgetItemInterface allows for entries that make
        // no view.
        assertNull(group.createWidgetView());
        WidgetViewInterface widget = item.createWidgetView();
        // A new view on each call means each placed widget gets its own AbstractWidgetView and so
        // its own worker thread.
        assertNotSame(widget, item.createWidgetView());
        View layout = LayoutInflater.from(context).inflate(widget.getLayoutResource(), null);
        ImageButton button = layout.findViewById(R.id.button);
        assertTrue(button.getDrawable() instanceof AnimationDrawable);
    }
}
