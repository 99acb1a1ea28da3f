/*
 * Drives paging for one post's conversation as a state machine. Public calls (refresh,
 * loadNextPage, onError) and each Conversation set on conversationLiveData are forwarded to the
 * current State, which decides whether to request a page, which state comes next and which
 * PaginationEvent to post for the UI. Requests go out through the constructor lambda, and their
 * results must come back by setting conversationLiveData or by calling onError, which closes the
 * loop. postId must be set before any call that builds parameters, and currentOffset remembers
 * where the next page starts.
 */
package landaZo.core.utils

import androidx.lifecycle.MutableLiveData

import landaZo.core.domain.appenum.ConversationErrorType
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.presentation.pagination.PaginationEvent

internal class ConversationPaginator(
    private val requestConversation: (GetConversationUseCase.InParams) -> Unit,
    private val pagingEventLiveData: MutableLiveData<PaginationEvent>
) {

    private val conversationLiveData = MutableLiveData<Conversation>()

    var postId: String? = null
    /**
     * Starts in Initial. Every transition happens inside a State method, so a call that the
     * current state does not override is ignored; this keeps a second page request from going out
     * while one is in flight.
     */
    private var currentState : State = Initial()
    /**
     * Holds the offset that the next loadNextPage asks for. It is replaced by the offset each
     * non-empty page reports and is left unchanged on failure, so a retry asks for the same page.
     */
    private var currentOffset: Int = FIRST_OFFSET

    companion object {
        private const val FIRST_OFFSET: Int = 0
    }

    init {
        // Registered in init so that every posted Conversation reaches the current state; null
        // values are skipped.
        conversationLiveData.observeForever {
            it ?: return@observeForever
            currentState.newData(it)
        }
    }

    fun getConversationLiveData(): MutableLiveData<Conversation> = conversationLiveData

    /**
     * The default argument is built when the call runs, so calling refresh() with no arguments
     * needs postId set, or the !! throws.
     */
    fun refresh(params: GetConversationUseCase.InParams = generateInParams(FIRST_OFFSET)) {
        currentState.refresh(params)
    }

    fun loadNextPage() {
        currentState.loadNextPage()
    }

    fun onError(error: Throwable, conversationErrorType: ConversationErrorType) {
        currentState.fail(error, conversationErrorType)
    }

    private fun loadPage(params: GetConversationUseCase.InParams) {
        requestConversation(params)
    }

    /**
     * isReversed is true only for offset 0: offset 0 gives reversed params and offset 20 gives
     * forward ones.
     */
    private fun generateInParams(offset: Int) : GetConversationUseCase.InParams {
        return GetConversationUseCase.InParams(
            postId = postId!!,
            offset = offset,
            isReversed = offset == FIRST_OFFSET
        )
    }

    abstract class State {
        open fun newData(data: Conversation) {}
        open fun refresh(params: GetConversationUseCase.InParams) {}
        open fun loadNextPage() {}
        open fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {}
    }

    /**
     * Fresh paginator: a refresh starts loading without posting the refresh indicator, and an
     * empty first result moves to EmptyData with the empty view.
     */
    inner class Initial : State() {
        override fun newData(data: Conversation) {
            if (data.comments.isNotEmpty()) {
                currentState = if (data.hasNext) Data() else AllDataFetched()
                currentOffset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                currentState = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = RefreshingEmpty()
            // The offset is forced to FIRST_OFFSET whatever the caller passed, so every refresh
            // restarts from the first page.
            loadPage(params.copy(offset = FIRST_OFFSET))
        }

        override fun loadNextPage() {
            currentState = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            loadPage(generateInParams(currentOffset))
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            currentState = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }
    }

    /**
     * Waits for a reload that started with no list on screen, so a failure goes to EmptyError with
     * the error view instead of back to Data.
     */
    inner class RefreshingEmpty : State() {
        override fun newData(data: Conversation) {
            if (data.comments.isNotEmpty()) {
                currentState = if (data.hasNext) Data() else AllDataFetched()
                currentOffset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                currentState = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            currentState = EmptyError()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }
    }

    inner class EmptyError : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = RefreshingEmpty()
            loadPage(params.copy(offset = FIRST_OFFSET))
        }
    }

    inner class EmptyData : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = RefreshingEmpty()
            loadPage(params.copy(offset = FIRST_OFFSET))
        }
    }

    /**
     * A list is shown and more pages exist; this is the only state besides Initial that acts on
     * loadNextPage.
     */
    inner class Data : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            loadPage(params.copy(offset = FIRST_OFFSET))
        }

        override fun loadNextPage() {
            currentState = PageProgress()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(true))
            loadPage(generateInParams(currentOffset))
        }
    }

    /**
     * A reload with a list already shown. On failure the old list stays, so the state returns to
     * Data while the error view event is posted.
     */
    inner class Refresh : State() {
        override fun newData(data: Conversation) {
            if (data.comments.isNotEmpty()) {
                currentState = if (data.hasNext) Data() else AllDataFetched()
                currentOffset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(false))
            } else {
                currentState = EmptyData()
                pagingEventLiveData.postValue(PaginationEvent.EmptyViewVisibility())
            }
        }

        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            currentState = Data()
            pagingEventLiveData.postValue(PaginationEvent.ErrorViewVisibility(conversationErrorType))
        }
    }

    inner class PageProgress : State() {
        /**
         * Example: with currentOffset 20, a page arrives with comments, hasNext false and offset
         * 30, so the state becomes AllDataFetched and currentOffset becomes 30. An empty page also
         * ends paging.
         */
        override fun newData(data: Conversation) {
            if (data.comments.isNotEmpty()) {
                currentState = if (data.hasNext) Data() else AllDataFetched()
                currentOffset = data.offset
                pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
            } else {
                pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
                currentState = AllDataFetched()
            }
        }

        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            loadPage(params.copy(offset = FIRST_OFFSET))
        }

        /**
         * Only the loader is hidden; returning to Data with currentOffset unchanged lets the next
         * loadNextPage retry the same offset.
         */
        override fun fail(error: Throwable, conversationErrorType: ConversationErrorType) {
            currentState = Data()
            pagingEventLiveData.postValue(PaginationEvent.NextPageLoaderVisibility(false))
        }
    }

    /**
     * Further loadNextPage calls are ignored; only a refresh restarts from the first page.
     */
    inner class AllDataFetched : State() {
        override fun refresh(params: GetConversationUseCase.InParams) {
            currentState = Refresh()
            pagingEventLiveData.postValue(PaginationEvent.RefreshVisibility(true))
            loadPage(params.copy(offset = FIRST_OFFSET))
        }
    }
}
