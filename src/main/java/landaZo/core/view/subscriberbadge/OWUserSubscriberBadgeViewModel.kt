/*
 * Turns a user and a config into values for a subscriber-badge view. The user sits in a
 * BehaviorSubject and is mapped to a subscriber flag. Only true flags go on: each one looks up the
 * badge entry in the config and asks the badge service for an image URL. Icon color is held in its
 * own BehaviorSubject, which configure sets.
 */
package landaZo.core.view.subscriberbadge

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import landaZo.core.domain.model.User
import landaZo.core.domain.model.config.Config
import landaZo.core.utils.SubscriberBadgeService
import landaZo.core.utils.SubscriberBadgeServicing
import landaZo.core.utils.rx.Wrapper
import landaZo.core.utils.rx.unwrap
import landaZo.core.utils.rx.unwrapOptional

internal class OWUserSubscriberBadgeViewModel(
    private val initialUser: User?,
    private val subscriberBadgeConfiguration: Config?,
    private val subscriberBadgeService: SubscriberBadgeServicing = SubscriberBadgeService()
) : OWUserSubscriberBadgeViewModeling,
    OWUserSubscriberBadgeViewModelingInputs,
    OWUserSubscriberBadgeViewModelingOutputs {


    /**
     * Both properties return this same instance, so inputs and outputs share one set of subjects.
     */
    override val inputs: OWUserSubscriberBadgeViewModel = this
    override val outputs: OWUserSubscriberBadgeViewModel = this

    // Inputs
    private val _user = BehaviorSubject.create<Wrapper<User>>()

    // Outputs
    private val user = _user.unwrap().hide()
    private val isSubscriber: Observable<Boolean> = user.map { user ->
        user.ssoData?.isSubscriber ?: false
    }

    /**
     * False flags are filtered out here, so a non-subscriber produces no URL emission at all, not
     * an empty one.
     */
    private val imageUrlObservable: Observable<String> = isSubscriber()
        .filter { isSubscriber ->
            isSubscriber
        }
        .map {
            subscriberBadgeConfiguration?.conversationConfig?.subscriberBadge
        }.unwrapOptional()
        .map { badgeConfiguration ->
            subscriberBadgeService.badgeImageURL(badgeConfiguration)
        }

    private val _iconColor = BehaviorSubject.create<Int>()
    private val iconColorObservable = _iconColor.hide()

    init {
        // With a null initialUser nothing is pushed, so isSubscriber and imageURL emit nothing
        // until _user holds a value.
        initialUser?.let { _user.onNext(Wrapper(it)) }
    }

    override fun isSubscriber(): Observable<Boolean> {
        return isSubscriber
    }

    override val imageURL: Observable<String>
        get() = imageUrlObservable

    override val iconColor: Observable<Int>
        get() = iconColorObservable

    /**
     * Each call replaces the stored color, and the BehaviorSubject replays the latest one to views
     * that subscribe after configure.
     */
    override fun configure(iconColor: Int) {
        _iconColor.onNext(iconColor)
    }
}
