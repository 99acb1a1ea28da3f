/*
 * Gives app code strings, colours, drawables and package details through the application context.
 * Strings come from a context returned by LocaleManager.setApplicationLocale and created on first
 * use. Colours, drawables and package queries use the plain context.
 */
package landaZo.core.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

internal class ResourceProvider(private val appContext: Context) {
    companion object {
        private const val DEFAULT_DEEPLINK_METADATA = "openweb"
        private const val OPENWEB_DEEPLINK_METADATA = "com.openweb.link"
        private const val MIN_TABLET_SRCEEN_SIZE = 600
    }

    /**
     * Built lazily on the first getString call and reused after that.
     */
    private val wrappedAppContext by lazy { LocaleManager.setApplicationLocale(appContext) }

    fun getString(@StringRes stringId: Int): String = wrappedAppContext.getString(stringId)

    fun getString(@StringRes stringId: Int, vararg args: Any): String =
        wrappedAppContext.getString(stringId, *args)

    fun getColor(@ColorInt color: Int) =
        ContextCompat.getColor(appContext, color)

    fun getDrawable(@DrawableRes drawableResId: Int): Drawable? =
        ContextCompat.getDrawable(appContext, drawableResId)

    fun getAppScheme(): String =
        appContext.packageName

    fun getPublisherVersion(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.toString()

    fun getAppIcon(): Drawable? =
        try {
            appContext.packageManager.getApplicationIcon(appContext.applicationInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    fun getAppName(): String =
        when (val appNameRef = appContext.applicationInfo.labelRes) {
            // labelRes is 0 when the manifest label is not a string resource, so a fixed name is
            // returned in that case.
            0 -> "SampleApp"
            else -> appContext.getString(appNameRef)
        }

    /**
     * For example, a smallest width of 600 dp counts as a tablet and 599 dp does not.
     */
    fun isTablet(): Boolean =
        appContext.resources.configuration.smallestScreenWidthDp >= MIN_TABLET_SRCEEN_SIZE

    /**
     * Reads a string from the application's manifest meta-data and falls back to the default
     * constant when the bundle or the key is missing.
     */
    fun getDeepLinkMetadata() =
        appContext.packageManager.getApplicationInfo(
            appContext.packageName,
            PackageManager.GET_META_DATA
        ).metaData?.getString(OPENWEB_DEEPLINK_METADATA)
            ?: DEFAULT_DEEPLINK_METADATA

    /**
     * Returns the permissions requested in the manifest; the array is null when none are declared.
     */
    fun getAppDeclairedPermissions() =
        appContext.packageManager.getPackageInfo(appContext.packageName,
            PackageManager.GET_PERMISSIONS).requestedPermissions
}
