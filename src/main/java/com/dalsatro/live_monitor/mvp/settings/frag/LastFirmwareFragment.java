/*
 * Shows the device's firmware state. Without a Bluetooth link it shows the disconnected text and
 * hides the second line. Otherwise it shows the current version from BleConnectionStore and makes
 * the second line visible. Views are bound in onViewCreated and unbound in onDestroyView.
 */
package com.dalsatro.live_monitor.mvp.settings.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import store.BleConnectionStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.ble.BleManager;

public class LastFirmwareFragment extends Fragment {

    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.new_version)
    TextView newVersion;

    private Unbinder binding;

    public static LastFirmwareFragment newInstance() {

        return new LastFirmwareFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_firmware, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is null if onViewCreated never ran, so there is nothing to unbind.
        if (binding != null) binding.unbind();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = ButterKnife.bind(this, view);

        // 未连接蓝牙
        if (!BleManager.getInstance().isConnected()) {
            // Returns early so the version line keeps the disconnected text.
            version.setText(R.string.disconnected);
            newVersion.setVisibility(View.GONE);
            return;
        }

       // 当前版本
        version.setText(String.format(getString(R.string.current_ver), "V"+ BleConnectionStore.getInstance().getFirmwareVersion()));

        // Set explicitly because visibility is decided again each time the view is built.
        newVersion.setVisibility(View.VISIBLE);
    }

}
