// Stand-in for the comments SDK's facade landaZo.sdk.LandaZo (its module is not in the tree; the tree's
// landaZo/core pieces stay out of the build). SSO hands out a codeA and completes with the site's codeB as the
// session token, which names the reader to the comments server; the
// pre-conversation fragment lists the conversation's comments from the stand-in server (placeholder host
// comments.landazo.example, a format of this stand-in's own, README "Stand-ins"):
//   GET  https://comments.landazo.example/comments?spot=<spotId>&conversation=<id>  -> {"comments":[{"author","text"}]}
//   POST the same URL with {"text","token"} to post one (the server keeps it, author the token's reader); a 2xx
//   answer adds it to the list.
// A reader signed in through SSO may post; a guest is handed to the app's login delegate. Every callback fires
// once, on the main thread.
package landaZo.sdk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.json.JSONObject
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

    private const val COMMENTS = "https://comments.landazo.example/comments"

    internal fun commentsUrl(conversationId: String): String = Uri.parse(COMMENTS).buildUpon()
        .appendQueryParameter("spot", spotId ?: "").appendQueryParameter("conversation", conversationId).build().toString()

    /** The comments of the conversation, as "author: text", or null when the server can't be read. */
    internal fun fetchComments(conversationId: String, callback: (List<String>?) -> Unit) = Thread {
        val list = try {
            val json = JSONObject(URL(commentsUrl(conversationId)).readText())
            val items = json.getJSONArray("comments")
            (0 until items.length()).map { items.getJSONObject(it).let { c -> c.optString("author") + ": " + c.optString("text") } }
        } catch (e: Exception) {
            null
        }
        main.post { callback(list) }
    }.start()

    /** Posts a comment as the signed-in reader; a guest goes to the app's login delegate and gets false. */
    internal fun postComment(context: Context, conversationId: String, text: String, callback: (Boolean) -> Unit) {
        val session = token
        if (session == null) {
            loginDelegate?.startLoginUIFlow(context)
            main.post { callback(false) }
            return
        }
        Thread {
            val ok = try {
                val connection = URL(commentsUrl(conversationId)).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(JSONObject().put("text", text).put("token", session).toString().toByteArray()) }
                connection.responseCode in 200..299
            } catch (e: Exception) {
                false
            }
            main.post { callback(ok) }
        }.start()
    }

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
                token = codeB
                callback.onSuccess(CompleteSSOResponse(false, spotId ?: "", true, codeB, null))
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
        val context = inflater.context
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        theme?.backgroundColor?.let { page.setBackgroundColor(it) }
        val pad = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val line = { text: String ->
            list.addView(TextView(context).apply {
                this.text = text
                setTextColor(if (dark) Color.WHITE else Color.BLACK)
                setPadding(pad, pad, pad, pad)
            })
        }
        val field = EditText(context).apply { hint = "Escribe un comentario" }
        val post = Button(context).apply { text = "Publicar" }
        post.setOnClickListener {
            val text = field.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            LandaZo.postComment(requireContext(), id, text) { ok -> if (ok) { line(text); field.setText("") } }
        }
        page.addView(list)
        page.addView(field)
        page.addView(post)
        LandaZo.fetchComments(id) { comments -> if (isAdded) (comments ?: listOf("No se pudieron cargar los comentarios.")).forEach(line) }
        return page
    }
}
