/*
 * Keeps the application instance and its Room database in static fields set during onCreate,
 * plants two Timber trees, and wraps the default uncaught-exception handler so that crashes are
 * logged first. getInstance, getDB and getContext return null or fail until onCreate has run.
 */
package com.alrara.sksportal;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.alrara.sksportal.database.LCRoomDatabase;

import timber.log.Timber;

public class LCApplication extends Application {

    private static LCApplication lcApplication = null;
    private static LCRoomDatabase lcRoomDatabase = null;

    public static LCApplication getInstance() {
        return lcApplication;
    }

    public LCRoomDatabase getDB() {
        return lcRoomDatabase;
    }

    public Context getContext() {
        return lcApplication.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lcApplication = this;

        // The trees are planted before the crash handler is installed, so Timber.e in that handler
        // reaches both logcat and the file logger.
        Timber.plant(new LCReleaseTree(), new LCFileTree());

        // Replaces the default handler with one that logs the exception and then hands it on to
        // the earlier handler.
        final Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Timber.e(e);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        });

        // fallbackToDestructiveMigration drops and recreates the tables when the schema version
        // changes with no migration, so stored rows are lost on such an upgrade.
        lcRoomDatabase = Room.databaseBuilder(getApplicationContext(),
                LCRoomDatabase.class, "LCRoomDatabase")
                .fallbackToDestructiveMigration()
                .build();
    }
}
