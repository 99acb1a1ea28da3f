/*
 * Polls realtime data for one post at a time and pushes each result to a shared stream and to
 * registered view models. start() builds a PeriodicTask whose job calls the use case
 * synchronously, and whose success and error callbacks set the next delay and reschedule. The post
 * id, availability flags, server timestamp, delay and failure count are state shared by
 * getRealtimeData() and these callbacks. stop() cancels polling, resets the failure count and
 * emits an empty wrapper; it runs when the last subscriber leaves, on application stop, and before
 * every new start.
 */
package landaZo.core.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.PeriodicTask
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.RealtimeUseCase
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.utils.rx.Wrapper
import landaZo.core.utils.rx.unwrap

@Singleton
internal class RealtimeDataService
@Inject constructor(
    private val realtimeUseCase: RealtimeUseCase,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {

    private var realTimeAvailability: RealTimeAvailability? = null
    private var realtimeDataFetchingPeriodicTask: PeriodicTask<RealtimeData>? = null
    private val _data = BehaviorSubject.create<Wrapper<RealtimeData>>()
    val data: Observable<RealtimeData> = _data.unwrap().hide()
    // Delay between fetches: it starts at 10, is replaced after each success by the server's
    // nextFetchTime minus serverTime, and is reused unchanged after an error.
    private var realtimeDelaySeconds = 10L
    private val realtimeRequestFailedCount = AtomicInteger(0)
    // Sent with each request; it starts at the local clock time and becomes the serverTime of the
    // last successful response.
    private var realtimeTimestamp: Long = Date(System.currentTimeMillis()).time
    private var currentPostId: String = ""
    private val subscribers = mutableListOf<BaseConversationViewModel>()

    fun start(
        postId: String,
        initialDelay: Long,
        realTimeAvailabilityFlags: RealTimeAvailability?
    ) {
        // Calling start again for the post already being polled keeps the running task and its
        // current delay instead of restarting it.
        if (isPeriodicTaskAlreadyScheduledForPostId(postId)) {
            return
        }
        // Clears the previous task, the failure count and the emitted value before switching
        // posts.
        stop()
        currentPostId = postId
        realTimeAvailability = realTimeAvailabilityFlags
        realtimeDataFetchingPeriodicTask =
            PeriodicTask<RealtimeData>(
                initialDelay,
                realtimeDelaySeconds,
                TimeUnit.SECONDS
            )
                .also { periodicTask ->
                    periodicTask.start(
                        job = ::getRealtimeData,
                        onSuccess = ::onRealtimeDataReceived,
                        onError = ::onError
                    )
                }
    }

    private fun stop() {
        realtimeDataFetchingPeriodicTask?.cancel()
        realtimeDataFetchingPeriodicTask = null
        realtimeRequestFailedCount.set(0)
        _data.onNext(Wrapper(null))
    }

    fun addSubscriber(viewModel: BaseConversationViewModel) {
        if (subscribers.contains(viewModel)) return
        subscribers.add(viewModel)
    }

    fun removeSubscriber(viewModel: BaseConversationViewModel) {
        if (subscribers.indexOf(viewModel) == -1) return
        subscribers.remove(viewModel)
        // Polling stops once the last view model unregisters.
        if (subscribers.size == 0)
            stop()
    }

    private fun getRealtimeData(): RealtimeData {
        // Once three failures are counted, each later run throws here without calling the use
        // case; only stop() resets the count, so polling resumes only after a new start or an
        // application resume.
        if (realtimeRequestFailedCount.get() >= 3) {
            throw (RuntimeException("After failed 3 attempts we should stop to send requests."))
        } else {
            // Blocks the task's thread until the suspending use case returns.
            return runBlocking {
                return@runBlocking realtimeUseCase.execute(
                    RealtimeUseCase.InParams(
                        currentPostId,
                        sharedPreferencesProvider.getConversationId(currentPostId),
                        realtimeTimestamp,
                        realTimeAvailability
                    )
                )
            }.realtimeData
        }
    }

    private fun onRealtimeDataReceived(
        realtimeData: RealtimeData,
        nextFutureSchedule: (Long) -> Future<*>
    ) {
        // Subscribers are notified before the new value is emitted to the stream.
        updateSubscribersWithRealtimeData()
        _data.onNext(Wrapper(realtimeData))
        realtimeTimestamp = realtimeData.serverTime
        // For example, serverTime 1000 and nextFetchTime 1015 give a delay of 15 for the next run.
        realtimeDelaySeconds = realtimeData.nextFetchTime - realtimeData.serverTime
        nextFutureSchedule.invoke(realtimeDelaySeconds)
    }

    private fun onError(exception: Throwable, nextFutureSchedule: (Long) -> Future<*>) {
        // The failure is counted, but the task still reschedules using the delay from the last
        // success.
        realtimeRequestFailedCount.incrementAndGet()
        nextFutureSchedule.invoke(realtimeDelaySeconds)
        subscribers.forEach { viewModel ->
            viewModel.updateTypingViewStateDataFromRealtimeService()
        }
    }

    private fun isPeriodicTaskAlreadyScheduledForPostId(postId: String): Boolean {
        return (realtimeDataFetchingPeriodicTask != null && currentPostId == postId)
    }

    private fun updateSubscribersWithRealtimeData() {
        subscribers.forEach { viewModel ->
            viewModel.updateRealtimeDataFromRealtimeService()
        }
    }

    fun handleOnApplicationResume() {
        // Restarts with no initial delay only when a post was polled before and a view model is
        // still registered; after stop() the task is null, so start() does not return early.
        if (currentPostId != "" &&
            subscribers.size > 0
        )
            start(
                postId = currentPostId,
                initialDelay = 0L,
                realTimeAvailabilityFlags = this.realTimeAvailability
            )
    }

    fun handleOnApplicationStop() {
        stop()
    }
}
