/*
 * Stand-in for Android's sync service, which Robolectric doesn't provide: a shadow of
 * ContentResolver, registered in src/test/resources/robolectric.properties. It keeps the status
 * observers by their handles; a requested sync runs until it is cancelled, as no sync adapter runs
 * here; each request or cancel that changes what runs tells the observers of active syncs.
 */
package syncservice;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncInfo;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@Implements(ContentResolver.class)
public class SyncServiceShadow extends ShadowContentResolver {

    /** An observer's registration, which is also its handle. */
    private static final class Registration {
        final int mask;
        final SyncStatusObserver observer;

        Registration(int mask, SyncStatusObserver observer) {
            this.mask = mask;
            this.observer = observer;
        }
    }

    private static final LinkedHashSet<Registration> sRegistrations = new LinkedHashSet<Registration>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // A null callback is stored here and fails only when notified, whereas ContentResolver
        // throws IllegalArgumentException at once.
        Registration handle = new Registration(mask, callback);
        sRegistrations.add(handle);
        return handle;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        // A null handle is ignored here, whereas ContentResolver throws IllegalArgumentException.
        sRegistrations.remove(handle);
    }

    @Implementation
    protected static SyncInfo getCurrentSync() {
        List<SyncInfo> running = getCurrentSyncs();
        return running.isEmpty() ? null : running.get(0);
    }

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        boolean wasRunning = isSyncActive(account, authority);
        ShadowContentResolver.requestSync(account, authority, extras);
        if (!wasRunning) {
            notifyActiveChanged();
        }
    }

    /** A null account or authority stands for every one. */
    @Implementation
    protected static void cancelSync(Account account, String authority) {
        boolean changed = false;
        for (SyncInfo sync : getCurrentSyncs()) {
            if ((account == null || account.equals(sync.account))
                    && (authority == null || authority.equals(sync.authority))) {
                ShadowContentResolver.cancelSync(sync.account, sync.authority);
                changed = true;
            }
        }
        if (changed) {
            notifyActiveChanged();
        }
    }

    private static void notifyActiveChanged() {
        for (Registration registration : new ArrayList<Registration>(sRegistrations)) {
            if ((registration.mask & ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE) != 0) {
                // Called at once on the caller's thread, whereas a device calls observers on a
                // binder thread and also reports settings and pending changes.
                registration.observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
            }
        }
    }
}
