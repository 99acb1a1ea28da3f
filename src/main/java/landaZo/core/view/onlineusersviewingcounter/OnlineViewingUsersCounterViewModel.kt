/*
 * Keeps the latest OnlineViewingUsers in a BehaviorSubject and exposes it as formatted text. Both
 * inputs and outputs point to this object. Because BehaviorSubject replays its last value, each
 * new subscriber gets the current count at once.
 */
package landaZo.core.view.onlineusersviewingcounter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import landaZo.core.domain.model.OnlineViewingUsers

internal class OnlineViewingUsersCounterViewModel @JvmOverloads constructor(
    private val initialModel: OnlineViewingUsers? = null
) : OnlineViewingUsersCounterViewModeling,
    OnlineViewingUsersCounterViewModelingInputs,
    OnlineViewingUsersCounterViewModelingOutputs {

    override val inputs: OnlineViewingUsersCounterViewModel = this
    override val outputs: OnlineViewingUsersCounterViewModel = this

    /**
     * The subject starts with no value when initialModel is null, so viewingCount emits nothing
     * until configureModel is called.
     */
    private val model = BehaviorSubject.create<OnlineViewingUsers>()

    init {
        initialModel?.let {
            model.onNext(it)
        }
    }

    override fun configureModel(model: OnlineViewingUsers) {
        this.model.onNext(model)
    }

    override val viewingCount: Observable<String> = model.map {
        // The format uses the default locale's digit grouping. For example, a count of 12345
        // becomes "(12,345)" in an English locale.
        String.format("(%,d)", it.count)
    }
}
