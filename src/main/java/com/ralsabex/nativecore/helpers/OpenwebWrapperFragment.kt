/*
 * Hosts the comments UI for one conversation: a spinner shows while OpenwebHelper signs in and
 * builds the SDK fragment, which then goes into the container, and a missing id or missing
 * fragment sends the user back.
 */
package com.ralsabex.nativecore.helpers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralsabex.nativecore.R

class OpenwebWrapperFragment : Fragment() {

    /**
     * Set in onCreateView, which runs before onActivityCreated reads it.
     */
    lateinit var loader: View

    override fun onCreateView(li: LayoutInflater, vg: ViewGroup?, saved: Bundle?): View? = li.inflate(R.layout.comments, vg, false).also {
        loader = it.findViewById<View>(R.id.loader)
    }

    override fun onActivityCreated(saved: Bundle?) {
        super.onActivityCreated(saved)

        loader.visibility = View.VISIBLE
        val conversationId: String? = arguments?.getString(ARG_CONVERSATION_ID)
        if (conversationId == null) {
            Log.d(TAG, "No ARG_CONVERSATION_ID received")
            activity?.onBackPressed()
            return
        }

        // The callback may arrive late, so the host activity is checked first, and
        // commitAllowingStateLoss avoids failing if its state was already saved.
        OpenwebHelper().comments(conversationId) { fragment ->
            activity?.let { activity ->
                if (!activity.isFinishing) {
                    when (fragment) {
                        null -> {
                            Log.d(TAG, "Null comments fragment received")
                            activity.onBackPressed()
                        }
                        else -> childFragmentManager
                                .beginTransaction()
                                .replace(R.id.container, fragment)
                                .commitAllowingStateLoss()
                    }
                    loader.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        const val TAG = "OpenwebWrapperFragment"
        const val ARG_CONVERSATION_ID = "arg_conversation_id"

        @JvmStatic
        fun forConversation(id: String): Fragment = OpenwebWrapperFragment().apply {
            arguments = Bundle().apply { putString(ARG_CONVERSATION_ID, id) }
        }
    }
}
