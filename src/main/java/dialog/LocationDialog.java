/*
 * ConfirmDialog with no behaviour of its own; its listener type adds nothing to
 * ConfirmDialogListener.
 */
package dialog;

import android.content.Context;

/**
 * Asks the user to turn location on.
 */
public class LocationDialog extends ConfirmDialog {
    public LocationDialog(Context context) {
        super(context);
    }

    public interface LocationDialogListener extends ConfirmDialogListener {
    }
}
