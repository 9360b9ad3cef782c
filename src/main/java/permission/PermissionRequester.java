package permission;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;

/**
 * Runtime permissions through PermissionX.
 */
public class PermissionRequester {
    public static PermissionMediator with(FragmentActivity activity) {
        return PermissionX.init(activity);
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionX.isGranted(context, permission);
    }
}
