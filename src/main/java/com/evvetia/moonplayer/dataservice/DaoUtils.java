/*
 * Opens the app's database once and hands out its two DAOs, which share a single session.
 * DataServiceMedium's constructor calls init. Until init has run, callers of getInstance get null.
 */
package com.evvetia.moonplayer.dataservice;

import android.content.Context;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfigDao;
import com.evvetia.moonplayer.dataservice.model.DaoMaster;
import com.evvetia.moonplayer.dataservice.model.DaoSession;
import com.evvetia.moonplayer.dataservice.model.LinkDao;

/**
 * Holds the DAOs of the data service's database. getInstance() stays null until init has run.
 */
public class DaoUtils {
    private static final String DB_NAME = "moonplayer.db";
    private static DaoUtils INSTANCE = null;

    private final DaoSession mDaoSession;

    private DaoUtils(Context context) {
        // Opening the writable database creates moonplayer.db on first use, and
        // DaoMaster.OpenHelper then builds both tables. The master's only role is to make the
        // session kept here.
        mDaoSession = new DaoMaster(new DaoMaster.OpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    /**
     * The method is synchronized, so two threads calling init at once still build a single
     * instance. Calls after the first are ignored, even with another context.
     */
    public static synchronized void init(Context context) {
        if (INSTANCE == null) {
            // Keeping the application context means the singleton never holds an activity alive.
            INSTANCE = new DaoUtils(context.getApplicationContext());
        }
    }

    public static DaoUtils getInstance() {
        return INSTANCE;
    }

    public LinkDao getLinkDao() {
        return mDaoSession.getLinkDao();
    }

    public AirPlayConfigDao getAirPlayConfigDao() {
        return mDaoSession.getAirPlayConfigDao();
    }
}
