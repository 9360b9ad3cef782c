/*
 * Loading dialog whose message may be set before or after it is created: onCreate applies the
 * stored message, and later calls update the view directly.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalsatro.live_monitor.R;

/**
 * A spinner with a message, shown while the page waits for the monitor or the server.
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_message);
        messageView.setText(message);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        // messageView is null until onCreate, so a call made before show only stores the text.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
