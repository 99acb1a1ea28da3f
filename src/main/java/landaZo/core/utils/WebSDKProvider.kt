/*
 * Builds a web SDK page URL from a Params object and hands it to openChromeCustomTab. getUrl
 * appends the module, spot and post ids, then the optional user id, single-use token, theme and
 * filter flag, as query parameters.
 */
package landaZo.core.utils

import android.content.Context
import android.net.Uri
import javax.inject.Inject
import landaZo.common.options.theme.LandaZoThemeMode

class WebSDKProvider @Inject constructor() {

    private val baseUrl: Uri = Uri.parse("https://sdk.example/index.html")
    private val tenantConfigCommentsFilter = "tenant_config.user-profile.keys_to_filter_comments"

    fun openWebModule(context: Context, params: Params) =
        openChromeCustomTab(context, getUrl(params))

    private fun getUrl(params: Params): String {
        val uriBuilder = baseUrl.buildUpon().apply {
            // With PROFILE, spot "s1" and post "p1", the query starts
            // module_name=user-profile&spot_id=s1&post_id=p1.
            appendQueryParameter("module_name", params.module.moduleName)
            appendQueryParameter("spot_id", params.spotId)
            appendQueryParameter("post_id", params.postId)
            params.userId?.let { appendQueryParameter("user_id", it) }
            params.userSingleUseToken?.let {
                appendQueryParameter("single_use_ticket", it)
            }
            // Only DARK and LIGHT add a theme parameter; any other mode, or null, leaves it out.
            params.theme?.let {
                when (it) {
                    LandaZoThemeMode.DARK -> appendQueryParameter("theme", "dark")
                    LandaZoThemeMode.LIGHT -> appendQueryParameter("theme", "light")
                    else -> Unit
                }
            }
            // The filter key is appended with an empty value only when the flag is set.
            if (params.shouldSuppressFinmbFilter) {
                appendQueryParameter(tenantConfigCommentsFilter, "")
            }
        }

        return uriBuilder.build().toString()
    }

    /**
     * Mutable options for one page open; postId defaults to "default", while userId, the token and
     * theme are left out of the URL when null.
     */
    class Params(
        var module: WebModule,
        var spotId: String,
        var postId: String? = "default",
        var userId: String? = null,
        var userSingleUseToken: String? = null,
        var theme: LandaZoThemeMode? = null,
        var shouldSuppressFinmbFilter: Boolean = false,
    )

    enum class WebModule(val moduleName: String) {

        PROFILE("user-profile")
    }
}
