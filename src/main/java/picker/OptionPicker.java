/*
 * Option wheel added straight into the activity's decor view instead of a dialog, so showing and
 * hiding it means adding and removing one panel. Items are labelled with String.valueOf, and the
 * wheel's value is the chosen list index. The BackHandler methods let the host's back handling
 * close the panel while it is attached.
 */
package picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalsatro.live_monitor.R;

import java.util.ArrayList;
import java.util.List;

import back.BackHandler;

/**
 * A wheel of options laid over the bottom of an activity's window. Confirm reports the chosen
 * index; back, or a tap beside the panel, closes it without a choice.
 */
public class OptionPicker<T> implements BackHandler {
    private final ViewGroup decor;
    private final View panel;
    private final NumberPicker wheel;
    private final TextView titleView;
    private final TextView confirmView;
    /**
     * Empty until setItems; the list passed in is stored as is and read only when show runs.
     */
    private List<T> items = new ArrayList<>();
    private int selectedIndex;
    private OnOptionSelectListener listener;

    public OptionPicker(Context context, Window window) {
        decor = (ViewGroup) window.getDecorView();
        panel = LayoutInflater.from(context).inflate(R.layout.picker_option, decor, false);
        wheel = panel.findViewById(R.id.picker_wheel);
        titleView = panel.findViewById(R.id.picker_title);
        confirmView = panel.findViewById(R.id.picker_confirm);
        // A click on the panel's own background closes it; child views that handle their own
        // clicks do not pass them here.
        panel.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // There is only one wheel, so the second and third indexes are always -1.
                listener.onOptionSelected(wheel.getValue(), -1, -1);
            }
        });
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setThemeColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Labels are rebuilt on every show, so a changed list or changed toString output appears
        // the next time it opens.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // Displayed values are cleared before the range changes, because with the old array still
        // set NumberPicker could index past its end when the new list is longer.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        // selectedIndex should lie between 0 and size - 1; NumberPicker clamps or wraps a value
        // outside that range.
        wheel.setValue(selectedIndex);
        // The parent check keeps a second show from adding the panel twice, which addView would
        // reject with an exception.
        if (panel.getParent() == null) {
            decor.addView(panel);
        }
    }

    public void dismiss() {
        // Removing a panel that is not attached does nothing, so dismiss may run more than once.
        decor.removeView(panel);
    }

    @Override
    public boolean isActive() {
        // Attached means showing; back presses belong here only while this returns true.
        return panel.getParent() != null;
    }

    @Override
    public void handleBack() {
        dismiss();
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(int index, int second, int third);
    }
}
