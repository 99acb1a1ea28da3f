// Stand-in for the comments SDK's landaZo.common.options.theme.LandaZoThemeMode (the SDK's own module is not in the tree).
package landaZo.common.options.theme

enum class LandaZoThemeMode { LIGHT, DARK }
