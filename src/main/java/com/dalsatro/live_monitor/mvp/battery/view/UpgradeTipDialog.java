/*
 * Fills the confirm dialog from an upgrade reply: the title formats vm into a string resource, the
 * body shows vlog, and confirming starts UpgradeActivity with vm and url as extras. The cancel
 * callback does nothing.
 */
package com.dalsatro.live_monitor.mvp.battery.view;

import android.content.Context;
import android.content.Intent;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;
import com.dalsatro.live_monitor.mvp.settings.activity.UpgradeActivity;

import dialog.ConfirmDialog;

/**
 * Tells of new firmware; confirming opens UpgradeActivity with the offered version (vm) and file
 * (url).
 */
public class UpgradeTipDialog extends ConfirmDialog {
    public UpgradeTipDialog(Context context) {
        super(context);
    }

    public void setUpgradeInfo(UpgradeRespo respo) {
        setTitleText(getContext().getString(R.string.new_firmware, respo.vm));
        setContentText(respo.vlog);
        setOnDialogClickListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getContext(), UpgradeActivity.class);
                // UpgradeActivity has to read these same extra keys.
                intent.putExtra("vm", respo.vm);
                intent.putExtra("url", respo.url);
                getContext().startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
