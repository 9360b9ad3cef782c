package callback;

import com.permissionx.guolindev.callback.RequestCallback;

/**
 * Result of a permission request: onResult(allGranted, grantedList, deniedList).
 */
public interface PermissionCallback extends RequestCallback {
}
