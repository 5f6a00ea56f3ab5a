/*
 * Drives a one-cell widget button that either starts a manual sync or, while a sync is running,
 * cancels all syncs, and that spins an AnimationDrawable while ContentResolver reports a current
 * sync. The first inflation wires the button and registers one sync status observer. Each observer
 * event and each delayed resume check runs determineUpdateStatus on mHandler, which records
 * mIsSynching and, while mActive is set, queues MESSAGE_UPDATE_TURNING for mUiHandler, which
 * starts or stops the animation. Pausing drops pending checks and clears mActive. onLayoutRemoved
 * tears down both the UI references and the observer, while onActivityDestroy tears down only the
 * UI references.
 */
package com.htc.htcsyncwidget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.content.SyncStatusObserver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.collect.Lists;
import com.google.android.collect.Maps;
import com.htc.home.AbstractWidgetView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWidgetView extends AbstractWidgetView implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "SyncAllWidget";
    
    /**
     * Set only by determineUpdateStatus from ContentResolver.getCurrentSync, and read by onClick
     * to choose between requesting and cancelling, and by the animation update.
     */
    private boolean mIsSynching = false;

    /**
     * Replaced on each click made while no sync is recorded, and read only within that click.
     */
    private Account[] mAccounts = null;
    private Context mWidgetContext;
    private ImageButton mButton;
    private AnimationDrawable mTurning;
    private View mWidgetView;
    /**
     * Holds the host view's drawing cache from setupUIVars until cleanUpUIVars drops it.
     */
    private Bitmap mDrawingCacheRef;


    /**
     * Keeps repeated inflations from registering a second observer. It is reset by
     * cleanUpDataVars, so a later inflation registers again.
     */
    private boolean mDataSetupAlready = false;
    /**
     * True after inflation and on message 1, false after a pause. determineUpdateStatus only
     * queues an animation update while it is true, although it always records mIsSynching.
     */
    private boolean mActive = false;

    /**
     * The handle returned by addStatusChangeListener, which is the only way to remove that
     * listener later.
     */
    private Object mStatusChangeListenerHandle;

    @Override
    public int getLayoutResource() {
        return R.layout.sync_widget_layout;
    }

    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
        /**
         * The order matters: mWidgetContext and mButton must be set before onResetPosition reads
         * resources and layout params, because it silently does nothing while mButton is null.
         */
        public void onLayoutInflated(View view,  int widgetId,  Intent intent) {
            super.onLayoutInflated(view, widgetId, intent);
            mWidgetContext = view.getContext();
            setupUIVars(view);
            onResetPosition();
            if(!mDataSetupAlready) {
                setupDataVars();
            }
            mActive = true;
        }
        /**
         * The mask adds the status type to the settings and active types. The observer reacts only
         * to STATUS and ACTIVE.
         */
        private void setupDataVars() {
            // settings, active and status changes
            mStatusChangeListenerHandle = ContentResolver.addStatusChangeListener(
                    ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS |
                    ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE |
                    ContentResolver.SYNC_OBSERVER_TYPE_STATUS,
                    mSyncStatusObserver
            );
            Log.i(TAG, "registered statusChangeListener " + mStatusChangeListenerHandle);
            mDataSetupAlready = true;
        }
        
        private void cleanUpDataVars() {
            ContentResolver.removeStatusChangeListener(mStatusChangeListenerHandle);
            Log.i(TAG, "removed statusChangeListener " + mStatusChangeListenerHandle);
            mStatusChangeListenerHandle = null;
            mDataSetupAlready = false;
        }

        private void setupUIVars(View view) {
            // Caching must be enabled before getDrawingCache is called on the host view from the
            // base class.
            mHostView.setDrawingCacheEnabled(true);
            mDrawingCacheRef = mHostView.getDrawingCache();
            mWidgetView = view.findViewById(R.id.background);
            mButton = view.findViewById(R.id.button);
            mButton.setOnClickListener(this);
            mButton.setOnLongClickListener(this);
            // The cast requires the button's drawable to be an AnimationDrawable, otherwise it
            // throws ClassCastException during inflation.
            mTurning = (AnimationDrawable) mButton.getDrawable();

        }

        private void cleanUpUIVars() {
            // Removal and destroy both clean up; the second call finds nothing left.
            if (mTurning == null) {
                return;
            }
            mHostView.destroyDrawingCache();
            mDrawingCacheRef = null;
            // Stops the animation before the reference is dropped, since nothing could stop it
            // afterwards.
            mTurning.stop();
            mTurning = null;
            mWidgetView = null;
            // Unhooks this object from the button before the button reference is cleared.
            mButton.setOnClickListener(null);
            mButton.setOnLongClickListener(null);
            mButton = null;

        }
        
        /**
         * After this, mDataSetupAlready is false again, so a new inflation registers a new
         * observer.
         */
        @Override
        public void onLayoutRemoved() {
            super.onLayoutRemoved();
            cleanUpUIVars();
            cleanUpDataVars();
        }
        
        @Override
        public void onActivityDestroy() {
            super.onActivityDestroy();
            cleanUpUIVars();
        }

        /**
         * getCurrentSync is non-null while any sync is in progress, which gives mIsSynching. It
         * runs on mHandler, posted by the observer and by mOnResumeRunnable.
         */
        private void determineUpdateStatus() {
            SyncInfo activeSynch = ContentResolver.getCurrentSync();
            mIsSynching = activeSynch != null;
            Log.w(TAG, "activeSynch is " + activeSynch + " " + mIsSynching);
            if(mActive) {
                sendUpdateTurningReqToUiThread();
            }
        }

        /**
         * Removes a pending message 1 and a pending resume check so no later check re-enables
         * work, then stops the animation directly instead of going through mUiHandler.
         */
        protected void onNotifyWidgetPause(final int notifyCause) {
            mHandler.removeMessages(1);
            mHandler.removeCallbacks(mOnResumeRunnable);
            mTurning.stop();
            mActive = false;
        }

        @Override
        public int getNotifyType() {
            return 20;
        }

        /**
         * Message 1 marks the widget active and schedules one status check 1000 ms later, so the
         * animation catches up with any sync that started while paused.
         */
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    mActive = true;
                    mHandler.postDelayed(mOnResumeRunnable, 1000);
                    break;
            }
        }


        /**
         * Null messages and any other codes are ignored.
         */
        public void handleUiMessage(Message msg) {
            if ( msg != null ) {
                switch (msg.what) {
                    case MESSAGE_UPDATE_TURNING:
                        updateTurningAccordingToUpdateStatus();
                        break;
                }
            }
        }
        /**
         * Authorities of sync adapters that are not user-visible, rebuilt on every sync request.
         */
        private ArrayList<String> mInvisibleAdapters = Lists.newArrayList();
        /**
         * As a field initializer, this observer exists before any method runs, so setupDataVars
         * always registers a non-null observer.
         */
        private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
            
            @Override
            public void onStatusChanged(final int which) {
                // Settings events are also registered but ignored here. Only STATUS and ACTIVE
                // re-check state, and that work is posted to mHandler rather than run on the
                // observer's calling thread.
                if ( which == ContentResolver.SYNC_OBSERVER_TYPE_STATUS || which == ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE) {
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            Log.i(TAG, "onStatusChangedCalled with event " + which);
                            determineUpdateStatus();
                        }
                    });
                    

                }
                
            }
        };
        

        /**
         * Groups user-visible adapters by account type and collects the hidden ones. For example,
         * adapters (type A, X, visible), (A, Y, visible) and (B, Z, hidden) give A→[X, Y] and
         * hidden [Z]. An account of type A then gets X and Y requested only if each is syncable
         * and set to sync automatically, and every account gets Z requested regardless of its type
         * or settings.
         */
        private void SyncCheckedAuthorityForAllAccount(Account[] accounts) {
            // Clearing first keeps the authorities from an earlier click from piling up as
            // duplicates.
            mInvisibleAdapters.clear();
            SyncAdapterType[] allAdapters = ContentResolver.getSyncAdapterTypes();
            final HashMap<String, ArrayList<String>> accountTypeToAuthorities = Maps.newHashMap();
            for ( SyncAdapterType sa : allAdapters ) {
                if ( sa.isUserVisible() ) {
                    ArrayList<String> authorities = accountTypeToAuthorities.get(sa.accountType);
                    if ( authorities == null ) {
                        authorities = new ArrayList<String>();
                        accountTypeToAuthorities.put(sa.accountType, authorities);
                    }
                    authorities.add(sa.authority);
                } else {
                    mInvisibleAdapters.add(sa.authority);
                }
            }
            // Requires a non-null array, which onClick checks before calling.
            Log.d(TAG, "SyncCheckedAuthorityForAllAccount accounts.length=" + accounts.length);
            
            for (Account account :  accounts ) {
                
                ArrayList<String> authorities = accountTypeToAuthorities.get(account.type);
                if ( authorities != null) {

                    for ( final String authority : authorities ) {

                        int isSyncable = ContentResolver.getIsSyncable(account, authority);
                        boolean syncAutomatically = ContentResolver
                                .getSyncAutomatically(account, authority);
                        // getIsSyncable is positive only for syncable pairs, so zero and negative
                        // values are skipped.
                        if (isSyncable > 0 && syncAutomatically) {
                            Bundle extras = new Bundle();
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,
                                    true);
                            ContentResolver.requestSync(account, authority,
                                    extras);
                        }

                    }
                }
                if ( account != null ) {
                    // Hidden authorities are not filtered by account type or by the
                    // sync-automatically setting.
                    for (final String authority : mInvisibleAdapters ) {
                        Bundle extras = new Bundle();
                        extras.putBoolean(
                                ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        ContentResolver.requestSync(account, authority, extras);
                    }
                }
            }
        }

        /**
         * Called when a view has been clicked.
         * 
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            Log.w(TAG, "button clicked, request synch all");
            // mIsSynching may lag the real state until the observer's next event has been handled.
            if (!mIsSynching) {
                mAccounts = AccountManager.get(v.getContext()).getAccounts();
                if ( mAccounts != null ) {
                    SyncCheckedAuthorityForAllAccount(mAccounts);
                }
            } else {
                
                // Null account and null authority cancel syncs for all accounts and all
                // authorities.
                ContentResolver.cancelSync(null,null);
            }

            // mIsSynching is unchanged at this point, so this refresh shows the last recorded
            // state. The animation flips when the observer's event later runs
            // determineUpdateStatus.
            sendUpdateTurningReqToUiThread();

        }

        /**
         * Called when a view has been clicked and held.
         * 
         * @param v The view that was clicked and held.
         * 
         * @return true if the callback consumed the long click, false otherwise.
         */
        @Override
        public boolean onLongClick(View v) {
            // Hands the long press to the host activity with the background view, and reports it
            // unconsumed when either host reference is missing.
            if (mHostView != null && mHostActivity != null) {
                return mHostActivity.onLongClick(mWidgetView); 
            } 
            return false;
        }
        
        private void sendUpdateTurningReqToUiThread() {
            // Coalesces requests: one queued message is enough because the handler reads
            // mIsSynching when it runs, not when it was queued.
            if (!mUiHandler.hasMessages( MESSAGE_UPDATE_TURNING)) {
                mUiHandler.sendEmptyMessage(MESSAGE_UPDATE_TURNING);
            }
        }

        /**
         * mTurning is null after cleanUpUIVars, so late messages return here. Start and stop are
         * called only on an actual change of state.
         */
        private void updateTurningAccordingToUpdateStatus() {
            if (mTurning == null) {
                Log.w(TAG, "updating turning");
                return;
            } else if ( mIsSynching  ) {
                if (!mTurning.isRunning()) {
                    mTurning.start();
                    Log.w(TAG, "start animation");                    
                }
            } else {
                if (mTurning.isRunning()) {
                    mTurning.stop();
                    Log.w(TAG, "stop animation");                    
                }
            }
        }

        @Override
        protected void onLandscape() {
            onResetPosition();
        }

        @Override
        protected void onPortrait() {
            onResetPosition();
        }

        /**
         * Does nothing before inflation or after cleanup, while mButton is null. The resource
         * integers are used directly as pixel values, and the cast requires the button's parent to
         * be a RelativeLayout.
         */
        private void onResetPosition() {
            if (mButton != null) {
                Resources res = mWidgetContext.getResources();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButton.getLayoutParams();
                lp.width = res.getInteger(R.integer.widget_width);
                lp.height = res.getInteger(R.integer.widget_height);
                lp.leftMargin = res.getInteger(R.integer.marginLeft);
                lp.topMargin = res.getInteger(R.integer.marginTop);
                mButton.setLayoutParams(lp);
            }
        }

        //One second to polling synching state
        private Runnable mOnResumeRunnable = new Runnable() {
            
            @Override
            public void run() {
                // Runs one check only. Nothing reposts this runnable, so each message 1 yields a
                // single check.
                determineUpdateStatus();
            }
        };
        /**
         * Used only with mUiHandler, through sendUpdateTurningReqToUiThread and handleUiMessage.
         */
        private final static int MESSAGE_UPDATE_TURNING = 0xD80;
}
