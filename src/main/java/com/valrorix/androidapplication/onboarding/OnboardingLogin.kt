/*
 * Shows the onboarding account choice with three buttons, all handled by one click listener that
 * first logs an Analytics event naming the chosen action. Register and login open LoginHelper
 * screens for the hosting Onboarding activity, which learns of the sign-in through its own result
 * and status callbacks. The continue button skips sign-in by calling afterLogin directly.
 */
package com.valrorix.androidapplication.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.LoginHelper
import com.ralsabex.nativecore.Analytics

class OnboardingLogin : Fragment(), View.OnClickListener {
    lateinit var title: TextView
    lateinit var text: TextView
    lateinit var register: TextView
    lateinit var login: TextView
    lateinit var goOn: TextView

    /**
     * Only looks up the views; click listeners are attached later in onActivityCreated, once these
     * fields are set.
     */
    override fun onCreateView(li: LayoutInflater, container: ViewGroup?, saved: Bundle?): View? {
        val view = li.inflate(R.layout.fragment_onboarding_login, container, false)

        title = view.findViewById(R.id.title)
        text = view.findViewById(R.id.text)
        register = view.findViewById(R.id.register)
        login = view.findViewById(R.id.login)
        goOn = view.findViewById(R.id.go_on)

        return view
    }

    override fun onActivityCreated(saved: Bundle?) {
        super.onActivityCreated(saved)

        register.setOnClickListener(this)
        login.setOnClickListener(this)
        goOn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The cast requires Onboarding as the host; any other activity throws ClassCastException
        // here.
        val activity = activity as Onboarding

        fun doAnalytics(action : String) {
            Analytics.event(activity, "Onboarding_Account", "Action", action)
        }

        when (v.id) {
            R.id.register -> {
                doAnalytics("Crea una cuenta")
                // Both account screens pass the same "Onboarding" label; only the screen name
                // differs.
                LoginHelper(activity, "Onboarding").show("gigya-register-screen")
            }
            R.id.login -> {
                doAnalytics("Ya tengo una cuenta")
                LoginHelper(activity, "Onboarding").show("gigya-login-screen")
            }
            R.id.go_on -> {
                doAnalytics("Continuar sin cuenta")
                activity.afterLogin()
            }
        }
    }
}
