// Stand-in for the comments SDK's landaZo.common.options.theme.LandaZoThemeParams (the SDK's own module is not in the tree).
package landaZo.common.options.theme

import java.io.Serializable

data class LandaZoThemeParams(
    val useSystemTheme: Boolean,
    val mode: LandaZoThemeMode = LandaZoThemeMode.LIGHT,
    val backgroundColor: Int? = null
) : Serializable
