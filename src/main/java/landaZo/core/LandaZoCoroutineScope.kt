/*
 * Runs the SDK's startup and user-facing operations as coroutines in one scope bound to the main
 * dispatcher, returning results through callbacks. initSDK prepares local device and session data,
 * stores the spot id and starts the config request, whose outcome is kept in sdkEnable as a
 * deferred flag. startSSO and completeSSO await that flag and stop early when it is false or
 * absent. Most other methods run a single use case and hand its response back. The config
 * coroutine also sets wasAppInitializeEventSend, which gates the app-open event.
 */
package landaZo.core

import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import landaZo.common.UserStatus
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.CompleteSSOResponse
import landaZo.common.model.ConversationCounters
import landaZo.common.model.StartSSOResponse
import landaZo.common.model.UserStatusResponse
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.utils.ErrorEventCreator
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.usecase.CompleteSSOUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConversationCountersUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.LoadAdIdUseCase
import landaZo.core.domain.usecase.LogoutUseCase
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.StartSSOUseCase
import landaZo.core.utils.coroutine.DispatchersProvider
import landaZo.core.utils.logger.OWLogLevel
import landaZo.core.utils.logger.OWLogger

internal class LandaZoCoroutineScope @Inject constructor(
    private val startSSOUseCase: StartSSOUseCase,
    private val completeSSOUseCase: CompleteSSOUseCase,
    private val getConfigUseCase: GetConfigUseCase,
    private val getConversationCountersUseCase: GetConversationCountersUseCase,
    private val sendEventUseCase: SendEventUseCase,
    private val sendErrorEventUseCase: SendErrorEventUseCase,
    private val errorEventCreator: ErrorEventCreator,
    private val logoutUseCase: LogoutUseCase,
    private val userUseCase: GetUserUseCase,
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val loadAdIdUseCase: LoadAdIdUseCase,
    private val dispatchersProvider: DispatchersProvider,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase
) : CoroutineScope {

    /**
     * Parent of every coroutine started here; it is a plain Job, so a child that ends with an
     * uncaught exception cancels it and, with it, the whole scope.
     */
    private val baseJob: CompletableJob = Job()

    override val coroutineContext: CoroutineContext = dispatchersProvider.main + baseJob

    // Resolves to whether the remote config has the SDK enabled
    @Volatile
    internal var sdkEnable: Deferred<Boolean>? = null

    /**
     * Becomes true only after the config coroutine has sent APP_INITIALIZED, whether or not the
     * config request succeeded; trackAppOpen reads it.
     */
    private var wasAppInitializeEventSend = false

    /**
     * Launches call on the main dispatcher and catches every Throwable, CancellationException
     * included. No caller in this class passes errorCallback, so a failing call ends silently and
     * its result callback is never invoked.
     */
    private fun execute(
        call: suspend () -> Unit,
        errorCallback: ((Throwable) -> Unit)? = null
        ): Job {
        val job = launch {
            try {
                call()
            } catch (e: Throwable) {
                errorCallback?.invoke(e)
            }
        }
        return job
    }

    /**
     * Steps run in order inside one coroutine: device id, session cleanup, preference migration,
     * spot id check, then config. The coroutine does not wait for the config result;
     * getLandaZoConfig starts that request separately.
     */
    fun initSDK(
        spotId: String,
        reInit: Boolean,
        onInitComplete: ((LandaZoResponse<Config>) -> Unit)? = null
    ) {
        execute({
            updateDeviceId()

            clearDataForNewSession()

            sharedPreferencesProvider.migrateToEncryptedSharedPreferencesIfNeeded()

            // Compared before getLandaZoConfig saves the new id below; once it is saved, this check
            // would always see the same id and the reset would never run.
            val isNewSpotId = sharedPreferencesProvider.getSpotId() != spotId
            // Example: the stored id is "a" and init is called with "b". With reInit true the
            // local session data is reset; with reInit false it is not, but "b" is still saved.
            // resetLocalSessionData only queues another coroutine, so the config request does not
            // wait for the reset.
            if (reInit && isNewSpotId) {
                resetLocalSessionData()
            }
            getLandaZoConfig(spotId, onInitComplete)
            loadAdId()
        })
    }

    fun startSSO(
        secret: String? = null,
        onCodeAReceived: (LandaZoResponse<StartSSOResponse>) -> Unit
    ) {
        execute({
            // sdkEnable is null until initSDK has reached initializeConfig, and null counts as
            // disabled, so onCodeAReceived is never called. await suspends until the config
            // coroutine returns, and only after its onGetConfig callback has finished.
            val sdkEnabled = sdkEnable?.await() ?: false
            if (!sdkEnabled) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "The LandaZo SDK was disabled. Please, please contact LANDAZO team via mobile@sdk-support.example"
                )
                return@execute
            }
            // The response is delivered on the main dispatcher.
            startSSOUseCase.execute(StartSSOUseCase.InParams("default", secret))
                .let { response -> withContext(dispatchersProvider.main) { onCodeAReceived.invoke(response) } }
        })
    }

    fun completeSSO(
        codeB: String,
        onSSOCompleted: (LandaZoResponse<CompleteSSOResponse>) -> Unit
    ) {
        execute({
            // The same availability gate as startSSO: a missing or false flag logs an error and
            // skips the callback.
            val sdkEnabled = sdkEnable?.await() ?: false
            if (!sdkEnabled) {
                OWLogger.log(
                    OWLogLevel.ERROR,
                    "The LandaZo SDK was disabled. Please, please contact LANDAZO team via mobile@sdk-support.example"
                )
                return@execute
            }
            completeSSOUseCase.execute(codeB)
                .let { response -> withContext(dispatchersProvider.main) { onSSOCompleted.invoke(response) } }
        })
    }

    /**
     * Each call replaces sdkEnable with a new Deferred running on the IO dispatcher. Callers
     * already awaiting the previous one keep waiting on it.
     */
    private fun initializeConfig(spotId: String, onGetConfig: (LandaZoResponse<Config>) -> Unit) {
        val defaultPostId = "default"
        sdkEnable = async(dispatchersProvider.IO) {
            val config = getConfigUseCase.initializeConfig(
                GetConfigUseCase.InParams(
                    spotId,
                    defaultPostId
                )
            )
            // This is sent after the config request and before the flag is set, even when the
            // config request failed.
            sendEventUseCase.sendEvent(
                eventName = AnalyticsEventType.APP_INITIALIZED,
                sendEventParam = SendEventUseCase.InParam(
                    defaultPostId)
            )
            wasAppInitializeEventSend = true
            withContext(dispatchersProvider.main) { onGetConfig.invoke(config) }
            // Example: Success with mobileSdk.isEnabled true gives true; an Error, a null
            // mobileSdk or a null isEnabled gives false.
            return@async (config as? LandaZoResponse.Success)?.data?.mobileSdk?.isEnabled ?: false
        }
    }

    /**
     * Runs as its own coroutine, so initSDK does not wait for it.
     */
    fun loadAdId() {
        execute({ loadAdIdUseCase.execute() })
    }

    /**
     * Uses getConfig with the stored spot id instead of awaiting sdkEnable. The call is started
     * with launch rather than execute, so an exception thrown here is not caught in this method.
     * result runs on the scope's main dispatcher.
     */
    fun waitingSdkAvailabilityResult(result: (LandaZoResponse<Boolean>) -> Unit) {
        launch {
            when (val config = getConfigUseCase.getConfig(
                GetConfigUseCase.InParams(
                    sharedPreferencesProvider.getSpotId(),
                    "default"
                )
            )) {
                is LandaZoResponse.Success -> result.invoke(
                    LandaZoResponse.Success(
                        config.data.mobileSdk?.isEnabled ?: false
                    )
                )
                is LandaZoResponse.Error -> {
                    // An Error is taken to mean that init has not yet stored a config, so a hint
                    // is logged and the error is passed on.
                    OWLogger.log(
                        OWLogLevel.ERROR, "Please, make sure that you call the " +
                                "LandaZo.init(Context context, String spotId) method \n " +
                                "before calling another SDK methods)"
                    )
                    result.invoke(LandaZoResponse.Error(config.error))
                }
            }
        }
    }

    /**
     * Checks the config first. The user request is made only when the config lookup succeeds;
     * otherwise the config error is returned.
     */
    fun getUserStatus(onUserStatusReceived: (LandaZoResponse<UserStatusResponse>) -> Unit) {
        execute({
            when (val response = getConfigUseCase.getConfig(
                GetConfigUseCase.InParams(
                    sharedPreferencesProvider.getSpotId(),
                    "default"
                )
            )) {
                is LandaZoResponse.Success -> {
                    userUseCase.execute("default")
                        .let {
                            when (it) {
                                is LandaZoResponse.Success ->
                                    withContext(dispatchersProvider.main) {
                                        // A registered user becomes SSOLoggedIn, and a missing id
                                        // is replaced by an empty string. Any other user is
                                        // reported as Guest.
                                        val userStatusResponse = if (it.data.registered) {
                                            UserStatusResponse(UserStatus.SSOLoggedIn(it.data.id ?: ""))
                                        } else {
                                            UserStatusResponse(UserStatus.Guest)
                                        }
                                        onUserStatusReceived.invoke(LandaZoResponse.Success(userStatusResponse))
                                    }
                                is LandaZoResponse.Error ->
                                    withContext(dispatchersProvider.main) {
                                        onUserStatusReceived.invoke(LandaZoResponse.Error(it.error))
                                    }
                            }
                        }
                }
                is LandaZoResponse.Error ->
                    withContext(dispatchersProvider.main) {
                        onUserStatusReceived.invoke(LandaZoResponse.Error(response.error))
                    }
            }
        })
    }

    /**
     * The callback runs on the scope's dispatcher without an explicit switch. A Success is passed
     * through as is, while an Error is rebuilt around the same error.
     */
    fun conversationCounters(
        conversationIds: List<String>,
        onConversationCountersReceived: (LandaZoResponse<Map<String, ConversationCounters>>) -> Unit
    ) {
        execute({
            getConversationCountersUseCase.execute(conversationIds)
                .let {
                    when (it) {
                        is LandaZoResponse.Success -> onConversationCountersReceived.invoke(it)
                        is LandaZoResponse.Error -> onConversationCountersReceived.invoke(
                            LandaZoResponse.Error(
                                it.error
                            )
                        )
                    }
                }
        })
    }

    /**
     * The use case response is handed to the callback unchanged. If the use case throws, execute
     * swallows the exception and the callback is never called.
     */
    fun logout(onLogoutResult: (LandaZoResponse<Unit>) -> Unit) {
        execute({
            onLogoutResult.invoke(logoutUseCase.execute("default"))
        })
    }

    /**
     * Fire-and-forget: callers get no completion signal, and initSDK does not wait for it.
     */
    fun resetLocalSessionData() {
        execute({ resetLocalSessionDataUseCase.execute() })
    }

    fun trackAppOpen() {
        // The flag is checked when trackAppOpen is called, not later. An app-open that comes
        // before the config coroutine has sent APP_INITIALIZED is dropped, not queued.
        if (wasAppInitializeEventSend) {
            execute({
                sendEventUseCase.sendEvent(
                    eventName = AnalyticsEventType.APP_OPENED,
                    sendEventParam = SendEventUseCase.InParam("default")
                )
            })
        }
    }

    /**
     * Fire-and-forget analytics event using the "default" post id, with no gating on the SDK flag.
     */
    fun trackScreenClosed() {
        execute({
            sendEventUseCase.sendEvent(
                eventName = AnalyticsEventType.APP_CLOSED,
                sendEventParam = SendEventUseCase.InParam("default")
            )
        })
    }
    /**
     * Same pattern as trackScreenClosed, for the reading event.
     */
    fun sendReadingEvent() {
        execute({
            sendEventUseCase.sendEvent(
                eventName = AnalyticsEventType.READING,
                sendEventParam = SendEventUseCase.InParam("default")
            )
        })
    }

    /**
     * A device GUID is generated only when none is stored, so it stays the same across sessions
     * and re-inits.
     */
    private fun updateDeviceId() {
        if (sharedPreferencesProvider.getGuid().isEmpty()) {
            sharedPreferencesProvider.saveGuid(UUID.randomUUID().toString())
        }
    }

    /**
     * Runs on every initSDK, whatever reInit and the spot id are.
     */
    private fun clearDataForNewSession() {
        sharedPreferencesProvider.cashedCommentMessage(null)
        sharedPreferencesProvider.removePageViewId()
        sharedPreferencesProvider.saveUseWhiteNavigationColor(false)
    }

    private fun getLandaZoConfig(spotId: String, onInitComplete: ((LandaZoResponse<Config>) -> Unit)? = null) {
        // The spot id is saved before the request starts, so getUserStatus and
        // waitingSdkAvailabilityResult read the new id from then on.
        sharedPreferencesProvider.saveSpotId(spotId)
        initializeConfig(spotId) {
            if (it is LandaZoResponse.Error) {
                OWLogger.log(
                        OWLogLevel.ERROR,
                        "We have some troubles to upload config file. Please, check your admin panel and specify parameters for config"
                )
            }
            // The callback is invoked for both Success and Error; an Error is logged first.
            onInitComplete?.invoke(it)
        }
    }
}
