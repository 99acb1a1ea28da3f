// Stand-in for the comments SDK's landaZo.common.login.LoginDelegate (the SDK's own module is not in the tree).
package landaZo.common.login

import android.content.Context

interface LoginDelegate {
    fun startLoginUIFlow(activityContext: Context)

    fun renewSSOAuthentication(userId: String)

    fun shouldDisplayLoginPromptForGuests(): Boolean = false
}
