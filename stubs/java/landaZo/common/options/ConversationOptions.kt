// Stand-in for the comments SDK's landaZo.common.options.ConversationOptions (the SDK's own module is not in the tree).
package landaZo.common.options

import java.io.Serializable
import landaZo.common.options.theme.LandaZoThemeParams

class ConversationOptions private constructor(val theme: LandaZoThemeParams?) : Serializable {
    class Builder {
        private var theme: LandaZoThemeParams? = null

        fun addTheme(theme: LandaZoThemeParams) = apply { this.theme = theme }

        fun build() = ConversationOptions(theme)
    }
}
