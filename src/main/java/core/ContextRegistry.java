/*
 * Process-wide holder of the application Context; init must run before getContext, which throws
 * IllegalStateException otherwise.
 */
package core;

import android.content.Context;

/**
 * Holds the application Context for the parts that start before any screen, such as the database.
 * MyApp registers it first thing in onCreate.
 */
public class ContextRegistry {
    private static final ContextRegistry INSTANCE = new ContextRegistry();
    private Context context;

    public static ContextRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application Context rather than the one passed, so an Activity handed in is
        // not held for the life of the process; a null argument throws NullPointerException here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("ContextRegistry.init must run before the context is used");
        }
        return context;
    }
}
