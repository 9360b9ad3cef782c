/*
 * Singleton whose start opens the database eagerly; ContextRegistry must already be initialised,
 * because DatabaseHolder reads its Context from there.
 */
package core;

import storage.DatabaseHolder;

/**
 * Starts what the app needs before its first screen, once the Context is registered: the local
 * database is opened here, so that its schema exists before any store reads it.
 */
public class AppStarter {
    private static final AppStarter INSTANCE = new AppStarter();

    public static AppStarter getInstance() {
        return INSTANCE;
    }

    public void start() {
        DatabaseHolder.getInstance().getDatabase();
    }
}
