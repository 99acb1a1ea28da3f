package landaZo.core.view.onlineusersviewingcounter

import io.reactivex.rxjava3.core.Observable
import landaZo.core.domain.model.OnlineViewingUsers

internal interface OnlineViewingUsersCounterViewModelingInputs {
    fun configureModel(model: OnlineViewingUsers)
}

internal interface OnlineViewingUsersCounterViewModelingOutputs {
    /**
     * The count as the view shows it.
     */
    val viewingCount: Observable<String>
}

internal interface OnlineViewingUsersCounterViewModeling {
    val inputs: OnlineViewingUsersCounterViewModelingInputs
    val outputs: OnlineViewingUsersCounterViewModelingOutputs
}
