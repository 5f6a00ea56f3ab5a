/*
 * Drives MyWidgetView inside the Launcher activity, with Robolectric faking two accounts and four
 * sync adapters, and checks observer registration, taps, the spin animation, long press, rotation,
 * pause and resume, and removal. placeTheWidget runs before each test: it clears the sync shadow's
 * observer set, builds the accounts and settings, starts the launcher and places the widget from
 * the plug-in's first picker entry. Work the widget queues runs on its worker looper and then on
 * the main looper, so tests call settle() before checking the button or the sync status.
 */
package com.htc.htcsyncwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.htc.home.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;

import syncservice.SyncServiceShadow;

/** The widget's jobs, through the launcher's and the sync service's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MyWidgetViewTest {

    private static final Account ALICE = new Account("alice", "com.example");
    private static final Account BOB = new Account("bob", "org.other");

    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private MyWidgetView widget;
    private ImageButton button;
    private Looper worker;

    @Before
    public void placeTheWidget() {
        // sRegistrations is static in the shadow and can outlast a test, so it is emptied first;
        // otherwise an earlier widget's observer would be counted.
        registrations().clear();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(ALICE);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(BOB);
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType("contacts", "com.example", true, true),
                new SyncAdapterType("calendar", "com.example", true, true),
                new SyncAdapterType("mail", "com.example", true, true),
                new SyncAdapterType("hidden", "com.example", false, true)});
        // ALICE gets one adapter of each case: contacts syncable with automatic sync, calendar
        // with automatic sync but syncable 0, and mail syncable without automatic sync. BOB gets
        // no settings.
        ContentResolver.setIsSyncable(ALICE, "contacts", 1);
        ContentResolver.setSyncAutomatically(ALICE, "contacts", true);
        ContentResolver.setIsSyncable(ALICE, "calendar", 0);
        ContentResolver.setSyncAutomatically(ALICE, "calendar", true);
        ContentResolver.setIsSyncable(ALICE, "mail", 1);

        // setup() runs the launcher through onResume before any widget exists, so the launcher's
        // resume message reaches the widget only on a later resume.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        widget = (MyWidgetView) launcher.addWidget(new ParentItem().listSubItems()[0]);
        button = launcher.findViewById(R.id.button);
        worker = ((Handler) ReflectionHelpers.getField(widget, "mHandler")).getLooper();
    }

    @Test
    public void placingRegistersOneObserverAndSetsThePortraitPosition() {
        assertPosition(80, 80, 8, 16);
        assertEquals(1, registrations().size());

        // The count must stay at one after destroy and a second inflation, so neither a leaked nor
        // a doubled observer passes.
        controller.pause().stop().destroy();
        widget.onLayoutInflated(
                LayoutInflater.from(launcher).inflate(R.layout.sync_widget_layout, null), 1, null);
        assertEquals(1, registrations().size());
    }

    @Test
    public void aTapWhileIdleRequestsAManualSyncOfEachEligibleAdapter() {
        button.performClick();

        // The test expects the non-visible hidden adapter to be requested once, flagged manual,
        // for both accounts, even BOB, whose type has no adapter. ALICE's calendar and mail and
        // BOB's contacts get no request.
        for (Account account : new Account[] {ALICE, BOB}) {
            assertEquals(1, ShadowContentResolver.getStatus(account, "hidden").syncRequests);
            assertTrue(ShadowContentResolver.getStatus(account, "hidden").syncExtras
                    .getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
        }
        assertTrue(ShadowContentResolver.getStatus(ALICE, "contacts").syncExtras
                .getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
        assertEquals(0, ShadowContentResolver.getStatus(ALICE, "calendar").syncRequests);
        assertEquals(0, ShadowContentResolver.getStatus(ALICE, "mail").syncRequests);
        assertNull(ShadowContentResolver.getStatus(BOB, "contacts"));
    }

    @Test
    public void aTapWhileASyncRunsCancelsEverySync() {
        button.performClick();
        settle();
        assertTrue(spins());

        button.performClick();
        settle();
        assertTrue(ContentResolver.getCurrentSyncs().isEmpty());
        assertFalse(spins());
    }

    @Test
    public void theSpinFollowsActiveEventsOnly() {
        SyncStatusObserver observer = ReflectionHelpers.getField(widget, "mSyncStatusObserver");
        // Setting syncRequests directly bypasses the shadow's requestSync, so no observer hears of
        // it until the events below are sent by hand; a settings event must not start the spin,
        // and an active one must.
        ShadowContentResolver.getStatus(ALICE, "contacts", true).syncRequests = 1;
        observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        settle();
        assertFalse(spins());
        observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        settle();
        assertTrue(spins());

        // cancelSync(null, null) ends every running sync and tells the active observers, which
        // must stop the spin.
        ContentResolver.cancelSync(null, null);
        settle();
        assertFalse(spins());
    }

    @Test
    public void aLongPressReachesTheLauncherWithTheBackground() {
        assertTrue(button.performLongClick());
        // The launcher logs the view its onLongClick receives, so the first Launcher log line
        // shows that the press arrives with the background view, not the button.
        assertEquals("long-press on " + launcher.findViewById(R.id.background),
                ShadowLog.getLogsForTag("Launcher").get(0).msg);
    }

    @Test
    public void rotationMovesAndResizesTheButton() {
        rotate("+land");
        assertPosition(64, 64, 24, 4);
        rotate("+port");
        assertPosition(80, 80, 8, 16);
    }

    @Test
    public void pauseStopsTheSpinAndResumePollsASecondLater() {
        ContentResolver.requestSync(ALICE, "contacts", new Bundle());
        settle();
        controller.pause();
        assertFalse(spins());
        controller.resume();
        settle();
        controller.pause();
        // Duration.ZERO means nothing is left queued on the worker, so pausing must drop the poll
        // that the resume scheduled.
        assertEquals(Duration.ZERO, shadowOf(worker).getNextScheduledTaskTime());

        controller.resume();
        settle();
        assertFalse(spins());
        // The sync has stayed active all along, yet the spin returns only after one second of
        // worker time, when the poll scheduled by resume runs.
        shadowOf(worker).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(spins());
    }

    @Test
    public void removalUnregistersAndALaterRedrawDoesNothing() {
        AnimationDrawable turning = (AnimationDrawable) button.getDrawable();
        button.performClick();
        launcher.removeWidget(widget);
        assertTrue(registrations().isEmpty());
        // Running queued work after removal lets any redraw the tap posted fire, and it must leave
        // the animation stopped.
        settle();
        assertFalse(turning.isRunning());
    }

    @Test
    public void removalAfterTheLauncherIsDestroyedCleansUpOnce() {
        controller.pause().stop().destroy();
        launcher.removeWidget(widget);
        assertTrue(registrations().isEmpty());
    }

    private static Set<?> registrations() {
        return ReflectionHelpers.getStaticField(SyncServiceShadow.class, "sRegistrations");
    }

    /**
     * Worker first, then main: work on the worker may post to the main looper, and this order runs
     * both in one call.
     */
    private void settle() {
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean spins() {
        return ((AnimationDrawable) button.getDrawable()).isRunning();
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The new configuration is passed in by hand so the launcher calls onLandscape or
        // onPortrait on each widget.
        launcher.onConfigurationChanged(launcher.getResources().getConfiguration());
    }

    private void assertPosition(int width, int height, int left, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(width, lp.width);
        assertEquals(height, lp.height);
        assertEquals(left, lp.leftMargin);
        assertEquals(top, lp.topMargin);
    }
}
