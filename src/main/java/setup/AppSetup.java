/*
 * Installs the process-wide RxJava error handler and tags each logged error with the app's package
 * name.
 */
package setup;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Last step of start-up: errors that an Rx stream can no longer deliver, such as a reply that
 * arrives after its page closed, are logged instead of ending the app.
 */
public class AppSetup {
    public static void init(Application application) {
        // Without a handler, RxJava passes such errors to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> LogUtils.e(application.getPackageName(), throwable));
    }
}
