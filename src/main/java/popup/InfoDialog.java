/*
 * ConfirmDialog with its cancel button hidden, so only confirm closes it through a button; open,
 * close and isOpen delegate to Dialog's show, dismiss and isShowing.
 */
package popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import dialog.ConfirmDialog;

/**
 * Information with a single button that closes it.
 */
public class InfoDialog extends ConfirmDialog {
    public InfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancelView exists only after super.onCreate has inflated the layout.
        cancelView.setVisibility(View.GONE);
    }

    public void open() {
        show();
    }

    public void close() {
        dismiss();
    }

    public boolean isOpen() {
        return isShowing();
    }
}
