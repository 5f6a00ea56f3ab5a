/*
 * Runs the plug-in end to end once and prints what happens rather than asserting. It sets up two
 * com.example accounts with one syncable, auto-syncing contacts adapter, starts the launcher,
 * places the picker's first entry on the home screen and taps its button. After the tap it drains
 * every looper, then the main one, and prints each sync still current and whether the button's
 * animation runs.
 */
package com.htc.htcsyncwidget;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageButton;

import com.htc.home.Launcher;
import com.htc.home.WidgetGroupItemInterface;
import com.htc.home.WidgetItemInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, run by {@code mvn test -Dtest=WidgetStart}: the launcher's part on a device with two
 * accounts, a picker's choice of the widget and one tap on its button.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {

    @Test
    public void start() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType("com.example.contacts", "com.example", true, true)});
        for (String name : new String[] {"alice@example.com", "bob@example.com"}) {
            Account account = new Account(name, "com.example");
            shadowOf(accounts).addAccount(account);
            ContentResolver.setIsSyncable(account, "com.example.contacts", 1);
            ContentResolver.setSyncAutomatically(account, "com.example.contacts", true);
        }

        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        WidgetGroupItemInterface group = new ParentItem();
        WidgetItemInterface item = group.listSubItems()[0];
        System.out.println("picker: " + launcher.getString(item.getTextResource()));
        // onSelectedAt returning false leaves the choice to the launcher, so the widget is added
        // here as a launcher would add it.
        if (!group.onSelectedAt(0, launcher)) {
            launcher.addWidget(item);
        }
        ImageButton button = launcher.findViewById(R.id.button);
        button.performClick();
        // Every looper is idled because the widget's worker looper isn't held here; the main
        // looper goes last so it runs the UI work the worker posted.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Under the sync shadow a requested sync stays current until it is cancelled, so this
        // lists each sync the tap requested.
        for (SyncInfo sync : ContentResolver.getCurrentSyncs()) {
            System.out.println("sync requested: " + sync.account.name + " " + sync.authority);
        }
        System.out.println("button spins: " + ((AnimationDrawable) button.getDrawable()).isRunning());
    }
}
