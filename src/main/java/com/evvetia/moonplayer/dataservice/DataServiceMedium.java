/*
 * Wraps the Android start, bind, unbind and stop calls for DataService, using the application
 * context. It passes the latest callback to the service whenever one is connected. startRefresh
 * and getVideosByCallback either go straight to the service or, while unbound, set a flag that
 * onServiceConnected replays once and then clears. Repeated calls before connecting therefore
 * collapse into one. All fields are touched on the main thread, where the connection callbacks
 * run.
 */
package com.evvetia.moonplayer.dataservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Starts, binds, unbinds and stops the DataService for a client. Calls made before the service is
 * connected run once it is. Creating it opens the database of DaoUtils.
 */
public class DataServiceMedium implements IDataServiceMedium {
    private final Context mContext;
    private DataService mService;
    private IDataServiceMediumCallback mCallback;
    private boolean mPendingRefresh;
    private boolean mPendingGetVideos;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Casting works only for the in-process LocalBinder that DataService returns.
            mService = ((DataService.LocalBinder) binder).getService();
            // Passes the callback stored before connecting, so events from the replayed calls
            // reach it.
            mService.setCallback(mCallback);
            if (mPendingRefresh) startRefresh();
            if (mPendingGetVideos) getVideosByCallback();
            // Flags are cleared after the replay. mService is already set by then, so the replayed
            // calls go to the service and do not set the flags again.
            mPendingRefresh = mPendingGetVideos = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process goes away, not on unbind. Calls
            // after that set pending flags again.
            mService = null;
        }
    };

    public DataServiceMedium(Context context) {
        // The application context keeps this object from holding an activity. It also opens the
        // database, once per process, as soon as a client is made.
        mContext = context.getApplicationContext();
        DaoUtils.init(mContext);
    }

    @Override
    public void startService() {
        mContext.startService(new Intent(mContext, DataService.class));
    }

    @Override
    public void bindService() {
        mContext.bindService(new Intent(mContext, DataService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        mContext.unbindService(mConnection);
        // Cleared here because an ordinary unbind never calls onServiceDisconnected.
        mService = null;
    }

    @Override
    public void stopService() {
        mContext.stopService(new Intent(mContext, DataService.class));
    }

    @Override
    public void setDataServiceMediumCallback(IDataServiceMediumCallback callback) {
        // Kept so that a later connection can pass it on. It takes effect at once if the service
        // is already bound.
        mCallback = callback;
        if (mService != null) mService.setCallback(callback);
    }

    @Override
    public boolean isSearching() {
        // Reports false while unbound, even if the service is still searching.
        return mService != null && mService.isSearching();
    }

    @Override
    public void startRefresh() {
        // While unbound, only a flag is set. The search starts when the connection arrives and
        // never before bindService has been called.
        if (mService == null) mPendingRefresh = true;
        else mService.startRefresh();
    }

    @Override
    public void getVideosByCallback() {
        if (mService == null) mPendingGetVideos = true;
        else mService.getVideos();
    }
}
