/*
 * Shows a view model's formatted viewing count in a TextView inflated from a layout. Nothing is
 * shown until configure is called. Each call to configure swaps in the given view model and drops
 * the earlier subscriptions. Updates are observed on the Android main thread before the text is
 * set.
 */
package landaZo.core.view.onlineusersviewingcounter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import landaZo.core.R

internal class OnlineViewingUsersCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val disposables = CompositeDisposable()

    private lateinit var viewModel: OnlineViewingUsersCounterViewModeling

    init {
        inflate(context, R.layout.landazo_core_online_viewing_users_layout, this)
    }

    fun configure(viewModel: OnlineViewingUsersCounterViewModeling) {
        this.viewModel = viewModel
        // Clearing the earlier subscriptions stops an old view model from overwriting the text
        // after a reconfigure.
        this.disposables.clear()

        setupObservers()
    }

    private fun setupObservers() {
        viewModel.outputs.viewingCount
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The TextView is looked up again on every emission.
                findViewById<TextView>(R.id.textViewOnlineUsers).text = it
            }.let(disposables::add)
    }
}
