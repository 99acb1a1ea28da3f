package landaZo.core

import androidx.annotation.StringRes

/**
 * A group of runtime permissions asked for together, with the text shown when they were refused.
 */
internal enum class PermissionsRequestType(
    @StringRes val alertText: Int,
    val neededPermissions: Array<String>
) {
    CREATE_COMMENT_CAMERA(
        R.string.landazo_core_no_permissions_camera_alert_text,
        Constants.NEEDED_PERMISSIONS_FOR_IMAGE.toTypedArray()
    )
}
