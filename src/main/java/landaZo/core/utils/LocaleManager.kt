package landaZo.core.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import landaZo.core.android.preferences.SharedPreferencesManager

/**
 * Applies the language saved with saveAppLanguage to a context, so strings are read in it.
 */
internal object LocaleManager {

    /**
     * Returns a context whose configuration uses the saved language ("en" when none was saved).
     */
    fun setApplicationLocale(context: Context): Context {
        val language = SharedPreferencesManager.getInstance(context).getAppLanguage()
        val locale = Locale.forLanguageTag(language)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
