// Stand-in for the comments SDK's facade landaZo.sdk.LandaZo (its module is not in the tree; the tree's
// landaZo/core pieces stay out of the build). SSO hands out a codeA and completes with a session token; the
// pre-conversation fragment lists the comments kept for the conversation id. Every callback fires once, on the
// main thread.
package landaZo.sdk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.util.UUID
import landaZo.common.SpotCallback
import landaZo.common.SpotException
import landaZo.common.SpotVoidCallback
import landaZo.common.login.LoginDelegate
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.StartSSOResponse
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeMode

object LandaZo {
    private val main = Handler(Looper.getMainLooper())
    private var spotId: String? = null
    private var loginDelegate: LoginDelegate? = null
    private var codeA: String? = null
    private var token: String? = null

    /** Comments by conversation id. */
    internal val comments = HashMap<String, MutableList<String>>()

    fun init(context: Context, spotId: String) {
        this.spotId = spotId
    }

    fun setLoginDelegate(loginDelegate: LoginDelegate) {
        this.loginDelegate = loginDelegate
    }

    fun startSSO(callback: SpotCallback<StartSSOResponse>) {
        main.post {
            val code = UUID.randomUUID().toString()
            codeA = code
            callback.onSuccess(StartSSOResponse(code))
        }
    }

    /** Internal because CompleteSSOResponse is internal to this module. */
    internal fun completeSSO(codeB: String, callback: SpotCallback<CompleteSSOResponse>) {
        main.post {
            if (codeA == null) {
                callback.onFailure(SpotException("completeSSO without startSSO"))
            } else {
                codeA = null
                val session = UUID.randomUUID().toString()
                token = session
                callback.onSuccess(CompleteSSOResponse(false, spotId ?: "", true, session, null))
            }
        }
    }

    fun logout(callback: SpotVoidCallback) {
        main.post {
            codeA = null
            token = null
            callback.onSuccess()
        }
    }

    fun getPreConversationFragment(conversationId: String, conversationOptions: ConversationOptions, callback: SpotCallback<Fragment>) {
        main.post {
            if (spotId == null) {
                callback.onFailure(SpotException("LandaZo.init was not called"))
            } else {
                callback.onSuccess(PreConversationFragment().apply {
                    arguments = Bundle().apply {
                        putString(PreConversationFragment.ARG_ID, conversationId)
                        putSerializable(PreConversationFragment.ARG_OPTIONS, conversationOptions)
                    }
                })
            }
        }
    }
}

/** Lists the comments of one conversation, in the theme's colours. */
class PreConversationFragment : Fragment() {
    companion object {
        const val ARG_ID = "conversation_id"
        const val ARG_OPTIONS = "conversation_options"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val id = requireArguments().getString(ARG_ID) ?: ""
        val theme = (requireArguments().getSerializable(ARG_OPTIONS) as ConversationOptions?)?.theme
        val dark = theme?.mode == LandaZoThemeMode.DARK
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        theme?.backgroundColor?.let { list.setBackgroundColor(it) }
        val pad = (16 * resources.displayMetrics.density).toInt()
        LandaZo.comments[id]?.forEach { comment ->
            list.addView(TextView(inflater.context).apply {
                text = comment
                setTextColor(if (dark) Color.WHITE else Color.BLACK)
                setPadding(pad, pad, pad, pad)
            })
        }
        return list
    }
}
