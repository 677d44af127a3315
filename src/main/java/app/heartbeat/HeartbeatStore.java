package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last heartbeat per SDK and of the last global one in SharedPreferences.
 * A heartbeat is due when none is stored or the stored one is a day old or more.
 */
class HeartbeatStore
{
    private static final String PREFS_NAME = "app.heartbeat.HeartbeatStore";
    private static final String GLOBAL_KEY = "global";
    private static final String SDK_KEY_PREFIX = "sdk:";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static HeartbeatStore instance;

    private final SharedPreferences preferences;

    private HeartbeatStore(final Context context)
    {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static synchronized HeartbeatStore getInstance(final Context context)
    {
        if (instance == null)
        {
            // The application context is held, so the singleton does not keep the caller's
            // activity alive.
            instance = new HeartbeatStore(context.getApplicationContext());
        }
        return instance;
    }

    synchronized boolean hasSdkHeartbeat(final String sdkName, final long millis)
    {
        return isDue(SDK_KEY_PREFIX + sdkName, millis);
    }

    synchronized boolean hasGlobalHeartbeat(final long millis)
    {
        return isDue(GLOBAL_KEY, millis);
    }

    // Answers true and records millis when no time is stored under key or the stored one is a
    // day old or more; else false, and the stored time stays.
    private boolean isDue(final String key, final long millis)
    {
        // A time exactly a day old counts as due, since 86,400,000 is not below ONE_DAY_MILLIS; a
        // clock set back gives a negative gap, which is not due.
        if (preferences.contains(key) && millis - preferences.getLong(key, 0) < ONE_DAY_MILLIS)
        {
            return false;
        }
        // apply() writes to disk in the background, but the next call reads the new value at once.
        preferences.edit().putLong(key, millis).apply();
        return true;
    }
}
