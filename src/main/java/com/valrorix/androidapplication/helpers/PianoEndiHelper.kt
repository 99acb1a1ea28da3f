/*
 * Runs a Piano Composer paywall flow for one screen: the constructors fill an
 * ExperienceRequest.Builder from article or video metadata, and composer() gathers the user ref,
 * account UID and CxenseHelper segments asynchronously before doComposer fires the request. The
 * Composer listeners place shown templates into WebViews looked up by id in the activity, and each
 * template's PianoEndiJS bridge sends its JavaScript events back into templateEvent. Those events
 * lead to login, in-app purchase through IapActivity, code redemption, external links or a rerun
 * of composer(). Outcomes reach the host through the success and error Runnables via callCallback.
 * The activity is held weakly, and most entry points return early once it is gone or finishing.
 */
package com.valrorix.androidapplication.helpers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valrorix.androidapplication.App
import com.valrorix.androidapplication.Main
import com.valrorix.androidapplication.R
import com.valrorix.androidapplication.iap.IapActivity
import com.valrorix.androidapplication.model.PianoConfigModel
import com.valrorix.androidapplication.view.SingleToolbar
import com.ralsabex.nativecore.Analytics
import com.ralsabex.nativecore.User
import com.ralsabex.nativecore.helpers.CxenseHelper
import com.ralsabex.nativecore.helpers.PianoHelper
import com.ralsabex.nativecore.models.arc.ArticleModel
import com.ralsabex.nativecore.models.arc.TeaserModel
import com.ralsabex.nativecore.models.mvp.VideoModel
import io.piano.android.composer.Composer
import io.piano.android.composer.listeners.EventTypeListener
import io.piano.android.composer.listeners.ExperienceExecuteListener
import io.piano.android.composer.listeners.ShowTemplateListener
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.ExperienceRequest
import io.piano.android.composer.model.events.EventType
import io.piano.android.composer.model.events.ShowTemplate
import io.piano.android.composer.showtemplate.ComposerJs
import io.piano.android.composer.showtemplate.ShowTemplateController
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances come only from the with() factories; callers chain the setters and then call
 * composer(), and the host forwards activity and permission results to the two on...Result
 * methods.
 */
@Keep
class PianoEndiHelper private constructor(activity: AppCompatActivity) {
	companion object {
		const val TAG = "PianoEndiHelper"
		const val PR = "PR"
		const val NON_PR = "NON-PR"
		const val UNKNOWN = "UNKNOWN"
		/**
		 * Reference point for the country getter: a last fix more than 140000 metres away yields
		 * NON_PR, otherwise PR.
		 */
		const val PR_CENTER_LAT = 18.232497
		const val PR_CENTER_LNG = -66.451076

		const val REQUEST_PAYWALL = 10031
		const val REQUEST_DEEPLINK = 10032
		const val REQUEST_PERMISSION_LOC = 10033

		/**
		 * Keyed by term id and shared by every instance; paywall() looks terms up here by the last
		 * path segment of a purchase deep link.
		 */
		@JvmField
		val terms = HashMap<String, PianoConfigModel.PianoTermContainer>()

		/**
		 * Compared with a ShowTemplate event's containerSelector to decide between the fullscreen,
		 * inline and banner WebViews.
		 */
		const val ID_FULL = "piano_template_container_full"
		const val ID_INLINE = "piano_template_container_inline"

		const val TYPE_VIDEO = "videos"
		const val TYPE_PHOTO = "gallery"
		const val TYPE_NEWS = "news"
		const val TYPE_EDITORIAL = "editorial"

		/**
		 * Base of analyticsEvent labels; with id "T1" and section slug "news" the label becomes
		 * "templateID:T1, section: news".
		 */
		const val ANALYTICS_LABEL_TMPL = "templateID:%s"
		const val ANALYTICS_LABEL_SECTION_TMPL = ", section: %s"

		/**
		 * Inverts terms into store → term id for active android terms that have a store; e.g.
		 * {"T1": android, active, store "sku_a"} gives {"sku_a": "T1"}, and if two terms share a
		 * store the one iterated last wins.
		 */
		@JvmStatic
		fun getTermsForPianoHelper(): HashMap<String, String> {
			val result = HashMap<String, String>()
			for ((key, value) in terms) {
				if (value != null) {
					if ("android" == value.platform && value.isActive) {
						if (value.store != null) {
							result.put(value.store!!, key)
						}
					}
				}
			}
			return result
		}

		/**
		 * Each call builds a new helper; only the companion's terms map is shared between
		 * instances.
		 */
		@JvmStatic
		fun with(activity: AppCompatActivity): PianoEndiHelper {
			return PianoEndiHelper(activity)
		}

		@JvmStatic
		fun with(activity: AppCompatActivity, content: ArticleModel): PianoEndiHelper {
			return PianoEndiHelper(activity, content)
		}

		@JvmStatic
		fun with(activity: AppCompatActivity, content: VideoModel): PianoEndiHelper {
			return PianoEndiHelper(activity, content)
		}
	}

	/**
	 * One JS bridge per template id; cleared at the start of each composer() run so closeTemplate
	 * only reaches bridges from the current run.
	 */
	private val templateJsMap = HashMap<String, PianoEndiJS>()
	/**
	 * The same builder is reused for every composer() run on this instance, so values set in
	 * doComposer are applied again on each run.
	 */
	private val expReqBuilder = ExperienceRequest.Builder()
	/**
	 * Stays empty until the first ShowTemplate event; feeds analytics labels, login attribution
	 * and purchase labels.
	 */
	private var currentTemplateId: String = ""
	private var origin: String? = null
	private var term: String? = null
	private var client: String? = null
	private var code: String? = null
	/**
	 * Records whether the latest template went to the full container, while shouldShowFullscreen
	 * holds the host's request; the fullscreen view is shown only when both are true.
	 */
	private var showingFullscreenTemplate = false
	private var shouldShowFullscreen = true
	private var countryOverride: String? = null
	/**
	 * Set by the show-template listener and read by the execute listener to tell a shown template
	 * from open content; reset by composer() and login().
	 */
	private var blocked = false
	private var analyticsSection: String? = null

	internal val activityRef = WeakReference(activity)
	/**
	 * True while composer() is rerun from inside this class (country event, login without access,
	 * subscribe), so the fullscreen view is blanked but not hidden for that run.
	 */
	internal var internalCall = false
	internal var recyclerRef: WeakReference<RecyclerView>? = null
	internal var successCallback: Runnable? = null
	internal var errorCallback: Runnable? = null

	/**
	 * Maps content type: "opinion" or "editorial" → editorial, "gallery" → gallery, anything else
	 * (e.g. "video") → news; a "premium" restriction wins over the free and archive checks.
	 */
	private constructor(activity: AppCompatActivity, content: ArticleModel): this(activity) {
		val articleHelper = ArticleHelper()
		val contentType = when (content.contentType) {
			"editorial", "opinion" -> TYPE_EDITORIAL
			"gallery" -> TYPE_PHOTO
			else -> TYPE_NEWS
		}
		val contentCategory = if ("premium" == content.contentRestriction) {
			"premium"
		} else {
			if (articleHelper.isFree(content)) {
				"free"
			} else if (articleHelper.isArchive(content)) {
				"archive"
			} else {
				"standard"
			}
		}

		val customVariables = hashMapOf(
			"contentType" to contentType,
			"contentCategory" to contentCategory
		)

		// Section
		val primarySection = content.primarySection
		if (primarySection != null) {
			customVariables.put("gfrSection", primarySection.slug)
			expReqBuilder.contentSection(primarySection.slug)

			// A section slug "news" gives ", section: news", which is appended to every analytics
			// label for this instance.
			analyticsSection = String.format(ANALYTICS_LABEL_SECTION_TMPL, primarySection.slug)
		}

		// Subsection
		val subsection = content.subsection
		if (subsection != null) {
			customVariables.put("subSection", subsection.slug)
		}

		// Authors
		val authors = articleHelper.authorsNames(content as TeaserModel, ",")
		if (authors != null) {
			expReqBuilder.contentAuthor(authors)
		}

		// Canonical URL
		val canonical = articleHelper.fullUrl(content.canonicalUrl)
		if (canonical != null) {
			expReqBuilder.url(canonical)
		}

		// Applied after the init block has already put location and nightMode on the same builder.
		expReqBuilder.customVariables(customVariables)
				.tags(articleHelper.tagsForPiano(content))
				// Publication time
				.contentCreated(content.publishedDate)
	}

	/**
	 * Video content always uses the videos section; subSection is taken from the first category
	 * only, and an empty or null list leaves it out.
	 */
	private constructor(activity: AppCompatActivity, content: VideoModel): this(activity) {
		val customVariables = hashMapOf(
				"contentType" to TYPE_VIDEO,
				"gfrSection" to TYPE_VIDEO
		)

		analyticsSection = String.format(ANALYTICS_LABEL_SECTION_TMPL, TYPE_VIDEO)
		val categories = content.categories
		if (categories != null && categories.size > 0) {
			customVariables.put("subSection", categories[0].vanity_url)
		}

		expReqBuilder.customVariables(customVariables)
				.url(content.video_url)
				.contentCreated(content.published_date)
				.contentSection(TYPE_VIDEO)
	}

	init {
		// toBoolean yields true only for "true" ignoring case; any other resource value turns
		// debug off.
		val debug = activity.getString(R.string.key_piano_debug).toBoolean()
		val nightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
		// During construction countryOverride is still null, so "location" comes from the GPS check
		// or is UNKNOWN. doComposer sets it again on every run.
		val customVariables = hashMapOf<String, String>(
				"location" to country,
				"nightMode" to nightMode.toString()
		)
		expReqBuilder.debug(debug)
				.customVariables(customVariables)
	}

	// Helper getters
	internal val hasValidActivity: Boolean
		get() = activityRef.get()?.isFinishing?.not() ?: false

	/**
	 * Checked in order: a country override from a template, then the last GPS fix if fine location
	 * is granted, else UNKNOWN; e.g. a fix 150 km from the centre gives NON_PR and one 100 km away
	 * gives PR.
	 */
	private val country: String
		get() { return if (countryOverride != null) {
			countryOverride!!
		} else if (ContextCompat.checkSelfPermission(activityRef.get() ?: return UNKNOWN, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			val last = com.ralsabex.nativecore.Location.getLastGpsKnownLocation(activityRef.get() ?: return UNKNOWN)
			if (last != null) {
				val pr = Location("self")
				pr.latitude = PR_CENTER_LAT
				pr.longitude = PR_CENTER_LNG
				if (pr.distanceTo(last) > 140000F) {
					NON_PR
				} else {
					PR
				}
			} else {
				UNKNOWN
			}
		} else {
			UNKNOWN
		} }

	// API
	fun composer(): PianoEndiHelper {
		Log.d(TAG, "composer(), internal? $internalCall")
		// With Piano disabled no request is made and the success callback runs at once.
		if (!App.isPianoEnabled()) {
			callCallback(successCallback)
			return this
		}
		if (!hasValidActivity) return this

		blocked = false
		templateJsMap.clear()

		// Params
		PianoHelper.getInstance()?.userRef { userRef ->
			User.current { account ->
				val uid = account?.getUID()
				// The nested callbacks run only if PianoHelper.getInstance() is non-null;
				// doComposer is called once user ref, account UID and segments are all known.
				CxenseHelper.getUserSegments(activityRef.get(), uid) { segments ->
					doComposer(uid, userRef, segments)
				}
			}
		}

		// Blanks the fullscreen view on the UI thread and hides it only for external calls;
		// internalCall is reset afterwards, so one internal rerun affects only that run, and it is
		// reset at once when there is no fullscreen view.
		fullscreenView?.run {
			val runnable = Runnable {
				if (!internalCall) {
					visibility = View.GONE
				}
				loadUrl("about:blank")
				internalCall = false
			}

			activityRef.get()?.runOnUiThread(runnable)
		} ?: run { internalCall = false }

		return this
	}

	private fun listeners(): List<EventTypeListener<out EventType>> {
		// Register listeners
		val listener1 = ShowTemplateListener { event ->
			Log.d(TAG, "ShowTemplateListener")
			// Marks the run as blocked before showing, so the execute listener does not hide the
			// WebViews and report success.
			this.blocked = true

			// Show template success
			showTemplate(event)
		}

		val listener2 = ExperienceExecuteListener { event ->
			Log.d(TAG, "ExperienceExecuteListener, blocked: $blocked")
			// Experience has executed, show hidden UI elements
			if (!blocked) {
				// No template blocked the content, so the WebViews are cleared and success runs; a
				// blocked run whose host hid the fullscreen view keeps it hidden.
				hideWebViews()
				callCallback(successCallback)
			} else if (!shouldShowFullscreen) {
				hideFullscreen()
			}
		}

		return listOf(listener1, listener2)
	}

	internal fun doComposer(uid: String?, userRef: String?, segments: List<String>) {
		Composer.getInstance()
				.userToken(userRef)

		Log.d(TAG, "composerRequest()")

		Log.d(TAG, expReqBuilder.toString())

		// Segments
		if (segments.isNotEmpty()) {
			// Segments ["a","b"] become tags ["seg:a","seg:b"].
			val cxSegs = segments.map { "seg:$it" }
			// Add segments to tags
			expReqBuilder.tags(cxSegs)
		}

		//Registered
		expReqBuilder.customVariable("isRegistered", (uid != null).toString())

		// Location
		expReqBuilder.customVariable("location", country)

		// Origin
		origin?.let { expReqBuilder.customVariable("origin", it) }

		// Term
		term?.let { expReqBuilder.customVariable("term", it) }

		// Client
		client?.let { expReqBuilder.customVariable("offer", it) }

		// Trigger everything
		executeComposerExperience(expReqBuilder.build())
	}

	fun setOrigin(value: String?): PianoEndiHelper {
		origin = value
		return this
	}

	fun setTerm(value: String?): PianoEndiHelper {
		term = value
		return this
	}

	/**
	 * client is sent as the "offer" variable; code is not sent, but turns purchase deep links into
	 * a code redemption.
	 */
	fun setOffer(client: String?, code: String?): PianoEndiHelper {
		this.client = client
		this.code = code

		return this
	}

	fun setRecycler(value: RecyclerView): PianoEndiHelper {
		recyclerRef = WeakReference(value)
		return this
	}

	fun error(value: Runnable?): PianoEndiHelper {
		errorCallback = value
		return this
	}

	fun success(value: Runnable?): PianoEndiHelper {
		successCallback = value
		return this
	}

	/**
	 * Builds a fresh listener pair for each request; on error the existing fail-safe runs only
	 * while the activity is valid.
	 */
	fun executeComposerExperience(request: ExperienceRequest) {
		val listeners = listeners()
		Composer.getInstance().getExperience(request, listeners) { ex ->
			if (hasValidActivity) {
				ex.printStackTrace()
				Log.e(TAG, ex.message.toString())

				// Run the success(fail-safe) on error
				callCallback(successCallback)
			}
		}
	}

	/**
	 * Does nothing at all, not even the callback, once the activity is invalid; otherwise WebViews
	 * are cleared and toolbar icons re-enabled before the callback is posted to the UI thread.
	 */
	fun callCallback(callback: Runnable?) {
		if (!hasValidActivity) return
		hideWebViews()
		toolbar?.enableIcons()
		callback?.let { activityRef.get()?.runOnUiThread(it) }
	}

	private fun analyticsEvent(action: String, label: String? = null) {
		if (!hasValidActivity) return
		var mLabel = String.format(ANALYTICS_LABEL_TMPL, currentTemplateId)
		if (analyticsSection != null) {
			mLabel += analyticsSection
		}
		if (label != null && label.isNotEmpty()) {
			mLabel += label
		}
		Analytics.event(activityRef.get(), "paywall", action, mLabel)
	}

	/**
	 * The variant id is preferred unless it is null, empty or the literal text "null", in which
	 * case the template id is used.
	 */
	private fun updateCurrentTemplate(event: ShowTemplate) {
		currentTemplateId = if (!event.templateVariantId.isNullOrEmpty() && event.templateVariantId != "null") {
			event.templateVariantId!!
		} else {
			event.templateId
		}
	}

	private fun showTemplate(event: Event<ShowTemplate>) {
		if (!hasValidActivity) return
		updateCurrentTemplate(event.eventData)

		Log.d(TAG, "Showing template: $currentTemplateId")

		analyticsEvent("show_template")
		Analytics.firebaseEvent(activityRef.get(), "view_promotion", "item_id=$currentTemplateId")

		val toolbar = toolbar
		showingFullscreenTemplate = false
		fullscreenView?.apply {
			// Only the full container disables toolbar icons and marks showingFullscreenTemplate;
			// the view stays gone if the host called hideFullscreen.
			if (event.eventData.containerSelector == ID_FULL) {
				toolbar?.disableIcons()
				if (shouldShowFullscreen)
					visibility = View.VISIBLE
				else
					visibility = View.GONE
				showingFullscreenTemplate = true
			} else {
				visibility = View.GONE
			}
		} ?: run { toolbar?.enableIcons() }

		if (event.eventData.containerSelector == ID_INLINE) {
			// Inline
			val showRunnable = object : Runnable {
				private var calls = 0

				override fun run() {
					if (!hasValidActivity) return

					calls++
					inlineView?.let {
						val js = PianoEndiJS(currentTemplateId)
						templateJsMap.put(currentTemplateId, js)
						if (ShowTemplateController.show(activityRef.get()!!, event, js) != null) return
					}

					if (calls < 15) { // Try up to 12 seconds
						Handler().postDelayed(this, 800)
					}
				}
			}
			showRunnable.run()
		} else {
			bannerView?.let {
				// Fullscreen and banner
				it.setOnTouchListener { v, e -> e.action == MotionEvent.ACTION_MOVE }
				val js = PianoEndiJS(currentTemplateId)
				templateJsMap.put(currentTemplateId, js)
				if (ShowTemplateController.show(activityRef.get()!!, event, js) != null) return
			}
			// Reached when there is no banner view or show returned null.
			Log.w(TAG, "No banner view found")
		}
	}

	private fun closeTemplate(templateId: String?) {
		// A known id closes that bridge's template; a null id, or an id with no registered bridge,
		// clears the whole map instead.
		templateId?.let { templateJsMap[it]?.closeOverridden(null) } ?: templateJsMap.clear()
	}

	private fun templateEvent(templateId: String?, event: String, params: JSONObject?) {
		if (!hasValidActivity) return
		Log.d(TAG, "Received event: $event ($params)")
		// goback ends with the error callback and closetemplate with the success callback, both
		// after closing the template.
		when (event) {
			"goback" -> {
				closeTemplate(templateId)
				callCallback(errorCallback)
			}
			"closetemplate" -> {
				analyticsEvent("close_template")
				closeTemplate(templateId)
				callCallback(successCallback)
			}
			"deeplink" -> {
				try {
					// "action" wins over "actionAndroid"; null params or a missing key throws,
					// which is caught and reported through the error callback.
					val deeplink = if (params!!.has("action")) {
						Uri.parse(params.getString("action"))
					} else {
						Uri.parse(params.getString("actionAndroid"))
					}

					this.handleDeepLink(deeplink)
				} catch (ex: Exception) {
					ex.printStackTrace()
					Log.e(TAG, "Couldn't handle deeplink")
					callCallback(errorCallback)
				}
			}
			"country" -> {
				try {
					// The override is read by the country getter on the rerun below, which runs
					// even if parsing failed.
					countryOverride = params!!.getString("action")
					// Reset origin so the banner can be dismissed if desired...
					origin = null
				} catch (e: JSONException) {
					e.printStackTrace()
				}

				//	Reload currentTemplateId
				internalCall = true
				composer()
			}
			else -> Unit
		}
	}

	private fun handleDeepLink(uri: Uri) {
		when (uri.host) {
			"subscribe", "purchase" -> {
				if (code != null) {
					launchCodeRedeem(code!!)
				} else {
					paywall(uri.lastPathSegment ?: "")
				}
			}
			"login" -> {
				var event = "show-registration"
				if ("wall" == uri.lastPathSegment) {
					event = "show_login"
				}
				analyticsEvent(event)
				login()
			}
			else -> {
				// Other links with the endi scheme go through a chooser intent; any other scheme
				// goes to App.openUrl.
				if ("endi" == uri.scheme) { // Deeplink
					analyticsEvent("click", "link: internal")
					activityRef.get()?.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), null))
				} else { // External link
					analyticsEvent("click", "link: external")
					App.openUrl(activityRef.get(), uri)
				}
			}
		}
	}

	private fun launchCodeRedeem(code: String) {
		var mLabel = String.format(ANALYTICS_LABEL_TMPL, currentTemplateId)
		if (analyticsSection != null) {
			mLabel += analyticsSection
		}

		// Opens the code redemption link and then reports success.
		val launch = {
			val deeplinkUrl = "https://play.google.com/store?code=$code"
			val intent = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl)), null)
			activityRef.get()!!.startActivity(intent)

			callCallback(successCallback)
		}

		// A logged-in user gets the redemption at once; otherwise a one-shot listener waits for
		// login, and a change to no account launches nothing.
		User.current { account ->
			if (account != null) {
				launch()
			} else {
				val statusListener: User.StatusListener = object : User.StatusListener {
					override fun onChange(account: User.Account?) {
						if (!hasValidActivity) return

						User.removeStatusListener(this)
						account?.let {
							analyticsEvent("login_completed")
							launch()
						}
					}
				}

				User.addStatusListener(statusListener)

				LoginHelper(activityRef.get()!!, "Piano").attribution(currentTemplateId, "piano-native").show("gigya-login-screen", "paywall", mLabel)
			}
		}

		// Logged as soon as this method runs, whatever the login outcome.
		if (client != null) {
			Analytics.event(activityRef.get()!!, "Offer_Codes", "Click", client)
		}
	}

	private fun login() {
		if (!hasValidActivity) return
		blocked = false
		// After login: generic access reports success, no access reruns composer() internally to
		// show a template again, and a null account reports an error; the listener removes itself
		// on the first change.
		val statusListener: User.StatusListener = object : User.StatusListener {
			override fun onChange(account: User.Account?) {
				if (!hasValidActivity) return

				User.removeStatusListener(this)
				account?.let {
					analyticsEvent("login_completed")
					PianoHelper.getInstance()?.userHasGenericAccess { hasAccess ->
						if (hasAccess) {
							callCallback(successCallback)
						} else {
							internalCall = true
							composer()
						}
					}
				} ?: callCallback(errorCallback)
			}
		}
		// (Re)-show template
		User.addStatusListener(statusListener)
		var mLabel = String.format(ANALYTICS_LABEL_TMPL, currentTemplateId)
		if (analyticsSection != null) {
			mLabel += analyticsSection
		}
		LoginHelper(activityRef.get()!!, "Piano")
				.attribution(currentTemplateId, "piano-native")
				.show("gigya-login-screen", "paywall", mLabel)
	}

	/**
	 * Only called from onRequestPermissionsResult; a hidden fullscreen view closes the current
	 * template before the internal rerun.
	 */
	private fun subscribe() {
		if (!hasValidActivity) return
		Log.d(TAG, "Deprecated call to subscribe")
		fullscreenView?.apply {
			if (visibility == View.GONE)
				closeTemplate(currentTemplateId)
		}
		internalCall = true
		composer()
	}

	private fun paywall(termId: String) {
		// The term must exist, be active and have a store id, which becomes the IapActivity sku;
		// the result returns through onActivityResult with REQUEST_PAYWALL, otherwise the error
		// callback runs.
		terms.get(termId)?.let {
			if (it.isActive && it.store != null) {
				var mLabel = "start_purchase: " + it.store!!
				if (!currentTemplateId.isNullOrEmpty()) {
					mLabel += ", templateID: $currentTemplateId"
				}
				analyticsEvent(mLabel)

				val intent = Intent(activityRef.get(), IapActivity::class.java)
				intent.putExtra("extra_sku", it.store!!)
				activityRef.get()?.startActivityForResult(intent, REQUEST_PAYWALL)
				return
			}
		}

		Log.e(TAG, "invalid, inactive or misconfigured termId: $termId")
		callCallback(errorCallback)
	}

	/**
	 * Captures its template id at creation, so events route to the right template even after
	 * currentTemplateId moves on.
	 */
	inner class PianoEndiJS(private val templateId: String) : ComposerJs() {
		@JavascriptInterface
		override fun customEvent(data: String) {
			// Expects JSON such as {"eventName": "...", "params": {...}}; params may be absent and
			// is then null, and malformed JSON is only printed.
			try {
				val json = JSONObject(data)
				val eventName = json.getString("eventName")
				val parameters = json.optJSONObject("params")
				templateEvent(templateId, eventName, parameters)
			} catch (e: JSONException) {
				e.printStackTrace()
			}
		}

		@JavascriptInterface
		fun loaded(data: String) {
			if (!hasValidActivity) return
			activityRef.get()!!.runOnUiThread {
				recyclerRef?.get()?.apply {
					postDelayed({ addOnScrollListener(PianoTemplateScrollListener()) }, 3000)
				}
				// We have a template, hide the loading view
				val main = Main.fromContext(activityRef.get())
				main?.loadingView?.let {
					it.isEnabled = false
					main.loading(false)
				}
			}
		}
	}

	private fun hideWebViews() {
		// Work is posted to each view's own queue; the inline view is never cleared here.
		val worker = { webView: WebView -> webView.post { webView.loadUrl("about:blank"); webView.visibility = View.GONE } }
		fullscreenView?.let(worker)
		bannerView?.let(worker)
	}

	@UiThread
	fun hideFullscreen() {
		// The flag is set at once, but the view is hidden 100 ms later.
		shouldShowFullscreen = false
		fullscreenView?.let { view ->
			view.postDelayed({
				view.visibility = View.GONE
			}, 100)
		}
	}

	@UiThread
	fun showFullscreen() {
		shouldShowFullscreen = true
		// Restores the view only if the latest template was shown in the full container.
		if (showingFullscreenTemplate) {
			fullscreenView?.visibility = View.VISIBLE
		}
	}

	/**
	 * Null when the activity is invalid or has no view with that id.
	 */
	private fun getView(@IdRes resId: Int): WebView? {
		if (!hasValidActivity) return null
		return activityRef.get()?.findViewById(resId)
	}

	private val fullscreenView get() = getView(R.id.piano_template_container_full)
	private val inlineView get() = getView(R.id.piano_template_container_inline)
	private val bannerView get() = getView(R.id.piano_template_container)

	val toolbar: SingleToolbar? get() = if (hasValidActivity) activityRef.get()?.findViewById<SingleToolbar>(R.id.toolbar) else null

	// Activity Results
	fun onActivityResult(request: Int, result: Int, data: Intent?) {
		Log.d(TAG, "onActivityResult: $request, $result, $data")
		when (request) {
			// Only paywall results are handled; a non-OK result returns without any callback.
			REQUEST_PAYWALL -> {
				if (result != Activity.RESULT_OK) return
				if (!hasValidActivity) return
				User.current { account ->
					if (account != null) {
						val attribution = GigyaAttribution(activityRef.get()!!, currentTemplateId, "piano-native")
						attribution.subscription = true
						// Attribution is marked only for a logged-in user, with an empty uid when
						// getUID() returns null.
						attribution.uid = if (account.getUID() != null) account.getUID()!! else ""
						attribution.markAttribution()
					}
				}
				data?.let {
					val transaction: String? = data.getStringExtra("piano_transaction")
					val price: String? = data.getStringExtra("purchased_price")
					// The purchase event needs both the transaction and price extras; success is
					// reported even when no data came back.
					if (transaction != null && price != null) {
						Analytics.firebaseEvent(activityRef.get(), "purchase", "value=$price", "transaction_id=$transaction")
					}

					var analyticsLabel = "completed_purchase: " + it.getStringExtra("purchased_sku")
					if (!currentTemplateId.isNullOrEmpty()) {
						analyticsLabel += ", templateID: $currentTemplateId"
					}
					analyticsEvent(analyticsLabel)
				}
				callCallback(successCallback)
			}
		}
	}

	/**
	 * A location permission result reruns the flow via subscribe() whatever was granted; if fine
	 * location was granted, the country getter can then use the GPS fix.
	 */
	fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, grants: IntArray) {

		when (code) {
			REQUEST_PERMISSION_LOC -> {
				subscribe()
			}
		}
	}
}
