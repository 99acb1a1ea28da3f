/*
 * Shows a help screen whose phone entry opens the dialer with a fixed number and whose mail entry
 * opens a prefilled support email. The mail path runs as a chain of callbacks. It reads the app
 * version from the package manager, the user's email through User.current, and Piano and Play
 * subscription data through subscriptionData. It then formats a string template with device
 * details, the ISP and the push channel id, and opens a chooser. The `unavailable` string is the
 * shared fallback for every missing value, so onActivityCreated must run before any of these
 * helpers.
 */
package com.valrorix.androidapplication.preferences

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.helpers.PianoEndiHelper
import com.ralsabex.nativecore.User
import com.ralsabex.nativecore.helpers.PianoHelper
import com.ralsabex.nativecore.helpers.PlayBillingHelper
import com.urbanairship.UAirship

class HelpFragment: Fragment() {

    lateinit var unavailable: String
    lateinit var mail: View
    lateinit var phone: View

    override fun onCreateView(li: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = li.inflate(R.layout.help_fragment, parent, false)
        mail = view.findViewById(R.id.mail)
        phone = view.findViewById(R.id.phone)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This is loaded here because getString needs an attached context; userEmail,
        // subscriptionData, mailISP and mail all read this lateinit field and would throw if
        // called earlier.
        unavailable = getString(R.string.prefs_general_help_mail_unavailable)

        mail.setOnClickListener { this.mail(it.context) }
        phone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:5550100100")
            it.context.startActivity(intent)
        }

    }

    fun userEmail(callback: ((String) -> Unit)) {
        User.current { user ->
            val profile = user?.profile
            // The callback gets "email (uid)" only when both the user and the profile exist;
            // otherwise it gets the unavailable text.
            callback(if (user == null || profile == null) unavailable else "${profile.email} (${user.getUID()})")
        }

    }

    /**
     * Each value starts as the unavailable text. Without a PianoHelper instance the callback fires
     * at once with all three defaults; otherwise it fires only from inside the Play Billing
     * subscription callback.
     */
    fun subscriptionData(context: Context, callback: ((String, String, String) -> Unit)) {
        var platform = unavailable
        var piano = unavailable
        var play = unavailable

        PianoHelper.getInstance()?.let { ph ->
            ph.userSubs { subs ->

                val active = subs.firstOrNull { it.status?.lowercase() ?: "" == "active" }
                // Only the first subscription whose status is "active", in any case, counts; a
                // null status becomes "" and never matches. An unknown term id leaves platform
                // unavailable, and any platform other than android or ios gives "web".
                active?.term?.termId?.let { termId ->
                    PianoEndiHelper.terms[termId]?.let {
                        platform = if (it.platform == "android" || it.platform == "ios") "In-app" else "web"
                    }
                }

                PlayBillingHelper(context).apply {
                    withConnection {
                        userSubs { subs ->
                            play = subs.joinToString(", ")
                            callback(platform, piano, play)
                        }
                    }
                }

            }
        } ?: run {
            callback(platform, piano, play)
        }

    }

    /**
     * Scans the constants of Build.VERSION_CODES and returns the name of the first field whose
     * value equals SDK_INT. If none matches, it falls back to the codename plus the release
     * string.
     */
    fun mailAndroidVersionName(): String {
        var codeName: String? = null;
        val versionCodeFields = Build.VERSION_CODES::class.java.fields

        for (field in versionCodeFields) {
            try {
                if (field.getInt(null) === Build.VERSION.SDK_INT) {
                    codeName = field.getName()
                    break
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        return codeName ?: "${Build.VERSION.CODENAME} ${Build.VERSION.RELEASE}"
    }

    /**
     * Any failure, such as a missing telephony service, yields the unavailable text instead of
     * throwing.
     */
    fun mailISP(context: Context): String {
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
        } catch (ex: Exception) {
            ex.printStackTrace()
            unavailable
        }
    }

    fun mail(context: Context) {
        val subject = context.getString(R.string.prefs_general_help_mail_subject)

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")

        val email = Intent(Intent.ACTION_SEND)
        email.putExtra(Intent.EXTRA_SUBJECT, subject)
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf("mobilesupport@company.example"))
        // The mailto: selector limits the apps that can resolve the intent to mail handlers, while
        // the ACTION_SEND intent carries the subject and recipient.
        email.selector = intent

        var version: String
        var build: Int

        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pi.versionName
            build = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            version = unavailable
            // A build of -1 marks that the package info lookup failed.
            build = -1
        }

        // The body is filled in and the chooser started only after both asynchronous lookups
        // return; the argument order must match the placeholders in the mail template.
        userEmail { address ->
            subscriptionData(context) { platform, piano, play ->

                email.putExtra(Intent.EXTRA_TEXT, String.format(
                    getString(R.string.prefs_general_help_mail_tmpl),
                    version,
                    build,
                    mailAndroidVersionName(),
                    Build.VERSION.SDK_INT,
                    "${Build.MANUFACTURER} ${Build.BRAND} ${Build.MODEL}",
                    mailISP(context),
                    address,
                    platform,
                    play, // google subs
                    piano,
                    UAirship.shared().channel.id
                ))

                val chooser = Intent.createChooser(email, context.getString(R.string.prefs_general_help_mail_chooser))
                context.startActivity(chooser)

            }
        }

    }

}
