/*
 * Serves as the entry point through which a host app starts the SDK, signs users in through a
 * two-step SSO exchange and gets conversation screens as fragments or intents. init must run
 * first: it builds the Dagger component once, injects the lateinit services, registers for process
 * lifecycle events and starts SDK setup on the injected coroutine scope. Each later request
 * reports through a LandaZoResponse callback, and if injection has not happened yet it gets an
 * error response instead of running. Screen requests also wait for the availability result and
 * build their fragment or intent only when the SDK is enabled. Delegates set by the host are
 * stored here and invoked by the internal members, and the last requested post id is shared
 * between screen creation, view customization and view action callbacks.
 */
package landaZo.core

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import landaZo.common.SPViewActionCallbackType
import landaZo.common.SPViewActionsCallbacks
import landaZo.common.SPViewSourceType
import landaZo.common.SpotButtonOnlyMode
import landaZo.common.SpotLayoutListener
import landaZo.common.SpotSSOStartLoginFlowMode
import landaZo.common.analytics.AnalyticsEventDelegate
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.configuration.AdditionalConfiguration
import landaZo.common.customui.CustomUIDelegate
import landaZo.common.customui.CustomizableViewType
import landaZo.common.exceptions.SPSdkDisabledException
import landaZo.common.gif.SpotGiphyProvider
import landaZo.common.login.LoginDelegate
import landaZo.common.model.ConversationCounters
import landaZo.common.model.Event
import landaZo.common.model.StartSSOResponse
import landaZo.common.model.UserStatusResponse
import landaZo.common.options.ConversationOptions
import landaZo.core.android.configuration.AdditionalConfigurationProvider
import landaZo.core.android.di.AndroidModule
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.repository.di.CoreRepositoryModule
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.di.CoreComponent
import landaZo.core.di.DaggerCoreComponent
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.exceptions.GuestUserCannotPostCommentException
import landaZo.core.domain.model.config.Config
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.presentation.flow.preconversation.PreConversationFragment
import landaZo.core.utils.FormatHelper
import landaZo.core.utils.OWApplicationLifecycleListener
import landaZo.core.utils.ReadingEventHelper
import landaZo.core.utils.RealtimeDataService
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

/**
 * Abstract; the shared object comes from the lazy companion instance. It implements
 * LifecycleObserver so that, once init registers it with the process lifecycle, the annotated
 * start and stop methods below receive app-wide foreground and background events.
 */
abstract class LandaZoSdkManager : LifecycleObserver {

    /**
     * Null until initDagger first runs and non-null afterwards, so later initDagger calls build
     * nothing.
     */
    internal var coreComponent: CoreComponent? = null
    /**
     * Encoded id of the most recent conversation passed to a screen request, written by
     * getPostIdFrom; null until a fragment or intent has been built.
     */
    private var currentPostId: String? = null

    /**
     * Assigned only through setGiphyProvider; other code in the module can read it but not replace
     * it.
     */
    internal var giphyProvider: SpotGiphyProvider? = null
        private set

    private var loginDelegate: LoginDelegate? = null
    private var analyticsEventDelegate: AnalyticsEventDelegate? = null
    private var customUIDelegate: CustomUIDelegate? = null
    private var viewActionsCallback: SPViewActionsCallbacks? = null
    /**
     * Assigned only through setCustomBIData, which replaces the whole map rather than merging into
     * it.
     */
    internal var customBIData: Map<String, String>? = null
        private set
    /**
     * Public flags kept for other SDK code to read; none of the shown methods read them.
     */
    var enableLandscape = false
    var enableCreateCommentNewDesign = false
    var buttonOnlyMode: SpotButtonOnlyMode = SpotButtonOnlyMode.DISABLE
    var ssoStartLoginFlowMode: SpotSSOStartLoginFlowMode = SpotSSOStartLoginFlowMode.DEFAULT

    /**
     * Filled by injectLandaZo in initDagger. runIfDaggerInitialized checks whether this field is
     * initialized to decide whether init has run.
     */
    @Inject
    internal lateinit var coroutineScope: LandaZoCoroutineScope

    @Inject
    internal lateinit var sharedPreferencesProvider: SharedPreferencesProvider

    @Inject
    internal lateinit var applicationLifecycleListener: OWApplicationLifecycleListener

    @Inject
    internal lateinit var realtimeDataService: RealtimeDataService

    @Inject
    internal lateinit var readingEventHelper: ReadingEventHelper

    @Inject
    internal lateinit var additionalConfigurationProvider: AdditionalConfigurationProvider

    fun init(
        appContext: Context,
        spotId: String,
        reInit: Boolean,
        onInitComplete: ((response: LandaZoResponse<Config>) -> Unit)? = null
    ) {
        // Injection has to happen first, because initSDK and the lifecycle handlers use the
        // injected coroutineScope, and a newly added observer can receive ON_START at once if the
        // process has already started.
        initDagger(appContext)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Passing no onInitComplete is allowed; the result is then dropped.
        coroutineScope.initSDK(spotId, reInit) { onInitComplete?.invoke(it) }
    }

    /**
     * Guarded: if init has not run, the callback receives an error response and the SSO request is
     * not sent.
     */
    fun startSSO(
        secret: String? = null,
        onCodeAReceived: ((response: LandaZoResponse<StartSSOResponse>) -> Unit)
    ) = runIfDaggerInitialized(onCodeAReceived) {
        coroutineScope.startSSO(secret) { onCodeAReceived(it) }
    }

    fun completeSSO(
        codeB: String,
        onSSOCompleted: ((response: LandaZoResponse<String>) -> Unit)
    ) = runIfDaggerInitialized(onSSOCompleted) {
        // Narrows a successful completion to the user id, with a null id reported as an empty
        // string; an error is re-wrapped with the same error.
        coroutineScope.completeSSO(codeB) { onCompleteSSOResponse ->

            if (onCompleteSSOResponse is LandaZoResponse.Success) {
                onSSOCompleted(LandaZoResponse.Success(onCompleteSSOResponse.data.userId ?: ""))
            } else if (onCompleteSSOResponse is LandaZoResponse.Error) {
                onSSOCompleted(LandaZoResponse.Error(onCompleteSSOResponse.error))
            }
        }
    }

    fun getPreConversationFragment(
        conversationId: String,
        conversationOptions: ConversationOptions,
        layoutListener: SpotLayoutListener? = null,
        onFragmentReceived: ((response: LandaZoResponse<Fragment>) -> Unit)
    ) = handleSdkAvailabilityResponse(onFragmentReceived) {
        // Runs only after the SDK reports itself enabled, so the post id is stored and the
        // fragment built only in that case.
        val postId = getPostIdFrom(conversationId)
        val preConversationFragment =
            PreConversationFragment.newInstance(postId, conversationOptions)
        // The listener is attached before the fragment is returned, so the host never receives a
        // fragment without it.
        layoutListener?.let {
            preConversationFragment.registerSpotLayoutListener(it)
        }

        preConversationFragment
    }

    /**
     * Overload for callers that do not need a layout listener.
     */
    fun getPreConversationFragment(
        conversationId: String,
        conversationOptions: ConversationOptions,
        onFragmentReceived: ((response: LandaZoResponse<Fragment>) -> Unit)
    ) = getPreConversationFragment(
        conversationId, conversationOptions, null, onFragmentReceived
    )

    fun getConversationIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        onIntentReceived: ((response: LandaZoResponse<Intent>) -> Unit)
    ) = handleSdkAvailabilityResponse(onIntentReceived) {
        // Built inside the availability callback, so no intent is created while the SDK is
        // disabled or the check fails.
        ConversationActivity.newInstance(
            context, getPostIdFrom(conversationId), 0,
            UserActionEventType.OPEN_FROM_PUBLISHER_APP, conversationOptions.theme,
            conversationOptions, true
        )
    }

    fun getCreateCommentIntent(
        context: Context,
        conversationId: String,
        conversationOptions: ConversationOptions,
        onIntentReceived: ((response: LandaZoResponse<Intent>) -> Unit)
    ) = handleSdkAvailabilityResponse(onIntentReceived) {
        // Same call as getConversationIntent except for one extra trailing true argument to
        // newInstance.
        ConversationActivity.newInstance(
            context, getPostIdFrom(conversationId), 0,
            UserActionEventType.OPEN_FROM_PUBLISHER_APP, conversationOptions.theme,
            conversationOptions, true, true
        )
    }

    fun setLoginDelegate(loginDelegate: LoginDelegate) {
        this.loginDelegate = loginDelegate
    }

    fun setCustomUIDelegate(customUIDelegate: CustomUIDelegate) {
        this.customUIDelegate = customUIDelegate
    }

    fun setAnalyticsEventDelegate(delegate: AnalyticsEventDelegate) {
        this.analyticsEventDelegate = delegate
    }

    fun setGiphyProvider(giphyProvider: SpotGiphyProvider) {
        this.giphyProvider = giphyProvider
    }

    fun setCustomBIData(map: Map<String, String>) {
        this.customBIData = map
    }

    /**
     * Must be called after init: sharedPreferencesProvider is a lateinit field and this method has
     * no init guard.
     */
    fun setUseWhiteNavigationColor(useWhiteNavigationColor: Boolean) {
        sharedPreferencesProvider.saveUseWhiteNavigationColor(useWhiteNavigationColor)
    }

    fun setViewActionsCallback(callback: SPViewActionsCallbacks) {
        this.viewActionsCallback = callback
    }

    fun userStatus(onUserStatusReceived: (LandaZoResponse<UserStatusResponse>) -> Unit) =
        runIfDaggerInitialized(onUserStatusReceived) {
            coroutineScope.getUserStatus(onUserStatusReceived)
        }

    fun logout(onLogoutResult: (LandaZoResponse<Unit>) -> Unit) =
        runIfDaggerInitialized(onLogoutResult) {
            coroutineScope.logout { onLogoutResult(it) }
        }

    fun getConversationCounters(
        conversationIds: List<String>,
        onConversationCountersReceived: (LandaZoResponse<Map<String, ConversationCounters>>) -> Unit
    ) = runIfDaggerInitialized(onConversationCountersReceived) {
        // Ids are encoded before the request and the keys of a successful result are run through
        // decodePostId, so the caller gets keys in decoded form.
        coroutineScope.conversationCounters(conversationIds.map {
            FormatHelper.encodePostId(it)
        }) { landaZoResponse ->
            when (landaZoResponse) {
                is LandaZoResponse.Success -> {
                    // If two keys decode to the same string, mapKeys keeps the value of the later
                    // entry.
                    val result = landaZoResponse.data.mapKeys { FormatHelper.decodePostId(it.key) }
                    onConversationCountersReceived(LandaZoResponse.Success(result))
                }
                else -> onConversationCountersReceived(landaZoResponse)
            }
        }
    }

    fun setAdditionalConfigurations(configurations: List<AdditionalConfiguration>) {
        // Like setUseWhiteNavigationColor, this requires init to have run, because the provider is
        // injected.
        additionalConfigurationProvider.setConfigurations(configurations)
    }

    // Drops the "<spotId>_" prefix and encodes the rest as the post id
    private fun getPostIdFrom(conversationId: String): String {
        // removePrefix drops only a leading "<spotId>_", not later occurrences: with spotId
        // "sp1", "sp1_abc" becomes "abc" before encoding.
        val result: String = FormatHelper.encodePostId(
            conversationId.removePrefix("${sharedPreferencesProvider.getSpotId()}_")
        )

        setupPostId(result)
        return result
    }

    private fun setupPostId(postId: String) {
        currentPostId = postId
    }

    /**
     * False when no login delegate is set or when the delegate does not return true.
     */
    internal fun shouldDisplayLoginPromptForGuests() =
        loginDelegate?.shouldDisplayLoginPromptForGuests() == true

    /**
     * Does nothing until a screen request has stored a post id; the delegate receives the decoded
     * form of that stored id.
     */
    internal fun customizeView(viewType: CustomizableViewType, view: View, isDarkModeEnabled: Boolean) {
        currentPostId?.let {
            val postId = FormatHelper.decodePostId(it)
            customUIDelegate?.customizeView(viewType, view, isDarkModeEnabled, postId)
        }
    }

    internal fun startLoginUIFlow(activityContext: Context) {
        // Throws GuestUserCannotPostCommentException when no login delegate is set, so callers
        // must handle that exception for guests.
        loginDelegate?.startLoginUIFlow(activityContext) ?: throw GuestUserCannotPostCommentException()
    }

    internal fun renewSSOAuthentication(userId: String) {
        loginDelegate?.renewSSOAuthentication(userId)
    }

    internal fun trackEvent(type: AnalyticsEventType, event: Event) {
        analyticsEventDelegate?.trackEvent(type, event)
    }

    internal fun callViewActionCallback(
        type: SPViewActionCallbackType,
        source: SPViewSourceType
    ) {
        // Passes the stored encoded post id, or an empty string if no screen has been requested
        // yet.
        viewActionsCallback?.callback(type, source, currentPostId ?: "")
    }

    /**
     * Repeated calls reuse the first component, so the context from the first call is the one the
     * AndroidModule keeps.
     */
    internal fun initDagger(context: Context) {
        if (coreComponent == null) {
            coreComponent = DaggerCoreComponent.builder()
                .androidModule(AndroidModule(context = context))
                .networkModule(NetworkModule())
                .remoteModule(CoreRemoteModule())
                .repositoryModule(CoreRepositoryModule())
                .serviceModule(CoreServiceModule()).build()
            // Fills every @Inject lateinit field on this instance; the guards below depend on this
            // step having run.
            coreComponent?.injectLandaZo(this)
        }
    }

    /**
     * Reports a missing init as an error response through the caller's own callback, and logs it,
     * instead of throwing, so every guarded API answers through one callback path.
     */
    private fun <T> runIfDaggerInitialized(
        spotResponse: (response: LandaZoResponse<T>) -> Unit,
        runMethod: () -> Unit
    ) {
        if (!::coroutineScope.isInitialized) {
            val error =
                "Please, make sure that you call the LandaZo.init() method before calling another SDK methods"
            OWLogger.log(OWLogLevel.ERROR, error)
            spotResponse(LandaZoResponse.Error(error = Error(error)))
        } else {
            runMethod()
        }
    }

    /**
     * Combines the init guard with the availability wait. getResult is called lazily inside the
     * callback, so building the result and its side effects only happen when the SDK is enabled.
     */
    private fun <T> handleSdkAvailabilityResponse(
        onReceived: (response: LandaZoResponse<T>) -> Unit,
        getResult: (() -> T)
    ) = runIfDaggerInitialized(onReceived) {
        coroutineScope.waitingSdkAvailabilityResult { landaZoResponse ->
            if (landaZoResponse is LandaZoResponse.Success) {
                // A Success holding false means the SDK is disabled and becomes an
                // SPSdkDisabledException error; a failed check forwards its own error.
                if (landaZoResponse.data) {
                    onReceived(LandaZoResponse.Success(getResult()))
                } else {
                    onReceived(LandaZoResponse.Error(error = SPSdkDisabledException()))
                }
            } else if (landaZoResponse is LandaZoResponse.Error) {
                onReceived(LandaZoResponse.Error(error = landaZoResponse.error))
            }
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun trackStartUsingApp() {
        coroutineScope.trackAppOpen()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun trackStopUsingApp() {
        // Reading is stopped before the screen-closed and reading events are sent when the whole
        // app goes to the background.
        readingEventHelper.stopReading()
        coroutineScope.trackScreenClosed()
        coroutineScope.sendReadingEvent()
    }

    companion object {
        /**
         * Created on first access through createInstance; Kotlin's default lazy is synchronized,
         * so concurrent first accesses share one instance.
         */
        val instance: LandaZoSdkManager by lazy { createInstance() }
    }
}
