/*
 * Wires the SDK's Dagger object graph as one singleton-scoped component built from Android,
 * networking, remote, local-cache, repository, service, coroutine and ViewModel modules. A caller
 * sets module instances through the Builder and calls build(). It then passes each screen, or the
 * SDK manager, to its matching inject method, which fills that object's @Inject members.
 */
package landaZo.core.di

import javax.inject.Singleton

import landaZo.core.LandaZoSdkManager
import landaZo.core.android.di.AndroidModule
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.cache.di.LocalModule
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.repository.di.CoreRepositoryModule
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationViewModel
import landaZo.core.presentation.flow.conversation.ConversationViewModel
import landaZo.core.presentation.flow.di.ViewModelsModule
import landaZo.core.presentation.flow.login.LoginViewModel
import landaZo.core.presentation.flow.notifications.NotificationsViewModel
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel
import landaZo.core.presentation.flow.profile.ProfileViewModel

@Singleton
@dagger.Component(
    modules = [
        AndroidModule::class,
        SdkModule::class,
        CoroutineModule::class,
        ViewModelBuilder::class,
        ViewModelsModule::class,
        NetworkModule::class,
        CoreRemoteModule::class,
        CoreRepositoryModule::class,
        CoreServiceModule::class,
        ViewModelBuilder::class,
        LocalModule::class
    ]
)
internal interface CoreComponent : Component {

    /**
     * Dagger resolves members injection by the declared parameter type, so each ViewModel type
     * gets its own method. An activity must be injected through the method matching its type
     * argument.
     */
    fun injectConversationActivity(activity: BaseMvvmActivity<ConversationViewModel>)
    fun injectLoginActivity(activity: BaseMvvmActivity<LoginViewModel>)
    fun injectProfileActivity(activity: BaseMvvmActivity<ProfileViewModel>)
    fun injectCommentCreationActivity(activity: BaseMvvmActivity<CommentCreationViewModel>)
    fun injectNotificationActivity(activity: BaseMvvmActivity<NotificationsViewModel>)
    fun injectFragment(fragment: BaseMvvmFragment<PreConversationViewModel>)

    fun injectLandaZo(landaZo: LandaZoSdkManager)

    @dagger.Component.Builder
    interface Builder {

        // Modules missing from the Builder, such as SdkModule and CoroutineModule, must be ones
        // Dagger can create itself or use without an instance.
        fun androidModule(androidModule: AndroidModule): Builder
        fun networkModule(networkModule: NetworkModule): Builder
        fun remoteModule(remoteModule: CoreRemoteModule): Builder
        fun localModule(localModule: LocalModule): Builder
        fun repositoryModule(repositoryModule: CoreRepositoryModule): Builder
        fun serviceModule(serviceModule: CoreServiceModule): Builder
        // Dagger's generated build() throws IllegalStateException if a module that needs an
        // instance was not set beforehand.
        fun build(): CoreComponent
    }
}
