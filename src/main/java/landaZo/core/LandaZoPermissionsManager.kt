/*
 * Requests and checks Android runtime permissions for a PermissionsRequestType, and separately
 * shows a dialog that opens this app's system settings page. The permissions come from the type's
 * neededPermissions and the request code from requestCodes. The outcome of a request is delivered
 * to the activity's onRequestPermissionsResult, not back to this class.
 */
package landaZo.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import landaZo.core.utils.showAlertDialog

internal class LandaZoPermissionsManager {

    /**
     * Only CREATE_COMMENT_CAMERA has a code (1). Any other type falls back to -1 in
     * requestPermissions.
     */
    var requestCodes: Map<PermissionsRequestType, Int> = hashMapOf(Pair(PermissionsRequestType.CREATE_COMMENT_CAMERA, 1))

    /**
     * Forwards straight to the request without consulting isPermissionsGranted first.
     */
    fun askPermissionsIfNeeded(activity: Activity, permissionsRequestType: PermissionsRequestType) {
        requestPermissions(activity, permissionsRequestType)
    }

    fun showNonNativeAlert(context: Context, permissionsRequestType: PermissionsRequestType) {
        context.showAlertDialog(
            message = permissionsRequestType.alertText,
            positiveButtonText = R.string.landazo_core_no_permissions_alert_setting_btn,
            onPositiveButtonClick = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:${context.packageName}")
                intent.data = uri
                ContextCompat.startActivity(context, intent, null)
            }
        )
    }

    private fun requestPermissions(
        activity: Activity,
        permissionsRequestType: PermissionsRequestType
    ) {
        val permission = permissionsRequestType.neededPermissions
        val requestCode = requestCodes[permissionsRequestType]
        ActivityCompat.requestPermissions(
            activity,
            permission,
            requestCode ?: -1
        )
    }

    fun isPermissionsGranted(
        activity: Activity,
        permissionsRequestType: PermissionsRequestType
    ): Boolean {
        val permission = permissionsRequestType.neededPermissions
        // Returns false at the first permission not granted. An empty neededPermissions array
        // yields true.
        permission.forEach {
            val isGranted =
                (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, it))
            if (!isGranted)
                return false
        }
        return true
    }
}
