/*
 * Confirm/cancel dialog that keeps its title and message in fields and pushes them into its views
 * whenever those views exist. onCreate inflates the layout, wires both buttons to dismiss and then
 * notify the listener, and applies any texts set before show. Setters called after that update the
 * views directly. Subclasses reach the cancel button through the protected field.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalsatro.live_monitor.R;

/**
 * A title, a message and cancel/confirm buttons; either button closes the dialog and tells the
 * listener. Texts may be set before or after show.
 */
public class ConfirmDialog extends Dialog {
    private ConfirmDialogListener listener;
    private CharSequence title;
    private CharSequence content;
    private TextView titleView;
    private TextView contentView;
    /**
     * Protected so subclasses can hide or restyle the cancel button, which is only possible after
     * super.onCreate has found it.
     */
    protected TextView cancelView;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        if (getWindow() != null) {
            // Replaces the default window background with a transparent one, so only the inflated
            // layout draws the dialog's frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.dialog_content);
        cancelView = findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener always sees it
            // closed; with no listener a click only closes it.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Applies texts set before show, because the setters could not reach the views then.
        showTexts();
    }

    private void showTexts() {
        // The views are null until onCreate, so early setter calls only store the value. A null
        // title hides the title view entirely, while a null message just shows empty text.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            contentView.setText(content);
        }
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
        showTexts();
    }

    public void setContentText(CharSequence content) {
        this.content = content;
        showTexts();
    }

    public void setOnDialogClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
