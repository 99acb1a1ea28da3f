/*
 * Builds the core SDK's object graph and injects parts of it into screens and the SDK manager. The
 * graph covers two HTTP clients and their Retrofit instances, the API services, remote and local
 * data sources, repositories, use cases and view models. The constructor runs initialize and then
 * initialize2, which create every provider field in dependency order; no graph object exists until
 * something calls get(). Infrastructure, data sources and repositories are mostly wrapped in
 * DoubleCheck, so each is shared within one component, while use cases and view models are rebuilt
 * on every request. Two DelegateFactory placeholders break dependency loops in the network layer.
 * The Builder requires an AndroidModule and creates defaults for the other modules.
 */
package landaZo.core.di;

import androidx.lifecycle.ViewModel;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import landaZo.core.LandaZoAdsScope;
import landaZo.core.LandaZoAdsScope_Factory;
import landaZo.core.LandaZoCoroutineScope;
import landaZo.core.LandaZoSdkManager;
import landaZo.core.LandaZoSdkManager_MembersInjector;
import landaZo.core.android.ads.AdProvider;
import landaZo.core.android.configuration.AdditionalConfigurationProvider;
import landaZo.core.android.di.AndroidModule;
import landaZo.core.android.di.AndroidModule_ProvideAdditionalConfigurationProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideAdvertisementViewWrapperFactory;
import landaZo.core.android.di.AndroidModule_ProvideResourceProviderFactory;
import landaZo.core.android.di.AndroidModule_ProvideSharedPreferencesFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdProviderFactory;
import landaZo.core.android.di.FlavorAndroidModule_ProvideAdsManagerFactory;
import landaZo.core.data.api.di.CoreServiceModule;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAnalyticsServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideAuthorizationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideCommentServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideConversationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideNotificationServiceFactory;
import landaZo.core.data.api.di.CoreServiceModule_ProvideProfileServiceFactory;
import landaZo.core.data.api.di.ServiceModule_ProvideAdServiceFactory;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor;
import landaZo.core.data.api.interceptor.AuthenticationInterceptor_Factory;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor_Factory;
import landaZo.core.data.api.interceptor.LimitInterceptor;
import landaZo.core.data.api.interceptor.LimitInterceptor_Factory;
import landaZo.core.data.api.service.AdService;
import landaZo.core.data.api.service.AnalyticsService;
import landaZo.core.data.api.service.AuthorizationService;
import landaZo.core.data.api.service.CommentService;
import landaZo.core.data.api.service.ConversationService;
import landaZo.core.data.api.service.NotificationsService;
import landaZo.core.data.api.service.ProfileService;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl;
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl_Factory;
import landaZo.core.data.cache.di.LocalModule;
import landaZo.core.data.cache.di.LocalModule_ProvideAbTestGroupLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAdsLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideAuthLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConfigLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationCacheFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideConversationTypingLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideNotificationLocalDataSourceFactory;
import landaZo.core.data.cache.di.LocalModule_ProvideUserLocalDataSourceFactory;
import landaZo.core.data.cache.service.ConversationCache;
import landaZo.core.data.remote.NetworkErrorHandler;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl;
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl_Factory;
import landaZo.core.data.remote.di.CoreRemoteModule;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAdsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideCommentRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConfigRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideConversationRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideProfileRemoteDataSourceFactory;
import landaZo.core.data.remote.di.CoreRemoteModule_ProvideUserRemoteDataSourceFactory;
import landaZo.core.data.remote.di.NetworkModule;
import landaZo.core.data.remote.di.NetworkModule_ProvideCoroutineCallAdapterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideErrorHandlingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideGsonConverterFactoryFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLimitHttpClientFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideLoggingInterceptorFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideNetworkErrorHandlerFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitFactory;
import landaZo.core.data.remote.di.NetworkModule_ProvideRetrofitWithLimitFactory;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl_Factory;
import landaZo.core.data.repository.AdsRepositoryImpl;
import landaZo.core.data.repository.AdsRepositoryImpl_Factory;
import landaZo.core.data.repository.AnalyticsRepositoryImpl;
import landaZo.core.data.repository.AnalyticsRepositoryImpl_Factory;
import landaZo.core.data.repository.AuthorizationRepositoryImpl;
import landaZo.core.data.repository.AuthorizationRepositoryImpl_Factory;
import landaZo.core.data.repository.CommentRepositoryImpl;
import landaZo.core.data.repository.CommentRepositoryImpl_Factory;
import landaZo.core.data.repository.ConfigRepositoryImpl;
import landaZo.core.data.repository.ConfigRepositoryImpl_Factory;
import landaZo.core.data.repository.ConversationRepositoryImpl;
import landaZo.core.data.repository.ConversationRepositoryImpl_Factory;
import landaZo.core.data.repository.NotificationsRepositoryImpl;
import landaZo.core.data.repository.NotificationsRepositoryImpl_Factory;
import landaZo.core.data.repository.ProfileRepositoryImpl;
import landaZo.core.data.repository.ProfileRepositoryImpl_Factory;
import landaZo.core.data.repository.UserRepositoryImpl;
import landaZo.core.data.repository.UserRepositoryImpl_Factory;
import landaZo.core.data.repository.ValidationTimeHandler;
import landaZo.core.data.repository.di.CoreRepositoryModule;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAdsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAnalyticsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideAuthorizationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideCommentRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConfigRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideConversationTypingRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideNotificationsRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideProfileRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideUserRepositoryFactory;
import landaZo.core.data.repository.di.CoreRepositoryModule_ProvideValidationTimeHandlerFactory;
import landaZo.core.data.source.ads.AbTestGroupContract;
import landaZo.core.data.source.ads.AdsLocalDataSource;
import landaZo.core.data.source.ads.AdsRemoteDataSource;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource;
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource;
import landaZo.core.data.source.comment.CommentLocalDataSource;
import landaZo.core.data.source.comment.CommentRemoteDataSource;
import landaZo.core.data.source.config.ConfigDataSourceContract;
import landaZo.core.data.source.conversation.ConversationRemoteDataSource;
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource;
import landaZo.core.data.source.notifications.NotificationsDataSourceContract;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.data.source.profile.ProfileDataSourceContract;
import landaZo.core.data.source.user.UserDataSourceContract;
import landaZo.core.data.utils.ErrorEventCreator;
import landaZo.core.data.utils.ErrorEventCreator_Factory;
import landaZo.core.domain.repository.AbTestGroupsRepository;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AnalyticsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.CommentRepository;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.ConversationRepository;
import landaZo.core.domain.repository.ConversationTypingRepository;
import landaZo.core.domain.repository.NotificationsRepository;
import landaZo.core.domain.repository.ProfileRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.AddNewMessagesUseCase;
import landaZo.core.domain.usecase.AddNewMessagesUseCase_Factory;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase;
import landaZo.core.domain.usecase.ButtonOnlyModeUseCase_Factory;
import landaZo.core.domain.usecase.CloudinarySignUseCase;
import landaZo.core.domain.usecase.CloudinarySignUseCase_Factory;
import landaZo.core.domain.usecase.CompleteSSOUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase;
import landaZo.core.domain.usecase.ConversationObserverWasRemovedUseCase_Factory;
import landaZo.core.domain.usecase.CreateCommentUseCase;
import landaZo.core.domain.usecase.CreateCommentUseCase_Factory;
import landaZo.core.domain.usecase.CustomizeViewUseCase;
import landaZo.core.domain.usecase.CustomizeViewUseCase_Factory;
import landaZo.core.domain.usecase.DeleteCommentUseCase;
import landaZo.core.domain.usecase.DeleteCommentUseCase_Factory;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase;
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase_Factory;
import landaZo.core.domain.usecase.EnableLandscapeUseCase;
import landaZo.core.domain.usecase.EnableLandscapeUseCase_Factory;
import landaZo.core.domain.usecase.FollowUseCase;
import landaZo.core.domain.usecase.FollowUseCase_Factory;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase;
import landaZo.core.domain.usecase.GetAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase;
import landaZo.core.domain.usecase.GetAdProviderTypeUseCase_Factory;
import landaZo.core.domain.usecase.GetConfigUseCase;
import landaZo.core.domain.usecase.GetConfigUseCase_Factory;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase;
import landaZo.core.domain.usecase.GetConnectNetworksUseCase_Factory;
import landaZo.core.domain.usecase.GetConversationCountersUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase;
import landaZo.core.domain.usecase.GetConversationUseCase_Factory;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase;
import landaZo.core.domain.usecase.GetGiphyProviderUseCase_Factory;
import landaZo.core.domain.usecase.GetNotificationsUseCase;
import landaZo.core.domain.usecase.GetNotificationsUseCase_Factory;
import landaZo.core.domain.usecase.GetPostsUseCase;
import landaZo.core.domain.usecase.GetPostsUseCase_Factory;
import landaZo.core.domain.usecase.GetProfileUseCase;
import landaZo.core.domain.usecase.GetProfileUseCase_Factory;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData;
import landaZo.core.domain.usecase.GetRelevantAdsWebViewData_Factory;
import landaZo.core.domain.usecase.GetShareLinkUseCase;
import landaZo.core.domain.usecase.GetShareLinkUseCase_Factory;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase;
import landaZo.core.domain.usecase.GetSocialNetworkUrlUseCase_Factory;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase;
import landaZo.core.domain.usecase.GetTypingAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.GetUserIdUseCase;
import landaZo.core.domain.usecase.GetUserIdUseCase_Factory;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase;
import landaZo.core.domain.usecase.GetUserSSOKeyUseCase_Factory;
import landaZo.core.domain.usecase.GetUserUseCase;
import landaZo.core.domain.usecase.GetUserUseCase_Factory;
import landaZo.core.domain.usecase.LoadAdIdUseCase;
import landaZo.core.domain.usecase.LoginPromptUseCase;
import landaZo.core.domain.usecase.LoginPromptUseCase_Factory;
import landaZo.core.domain.usecase.LogoutUseCase;
import landaZo.core.domain.usecase.LogoutUseCase_Factory;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation;
import landaZo.core.domain.usecase.MarkAsShownInterstitialForConversation_Factory;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase;
import landaZo.core.domain.usecase.MarkNotificationAsReadUseCase_Factory;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase;
import landaZo.core.domain.usecase.MarkedViewedCommentUseCase_Factory;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.NotificationFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase;
import landaZo.core.domain.usecase.ObserveNotificationCounterUseCase_Factory;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase;
import landaZo.core.domain.usecase.ProfileFeatureAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.RankCommentUseCase;
import landaZo.core.domain.usecase.RankCommentUseCase_Factory;
import landaZo.core.domain.usecase.RealtimeUseCase;
import landaZo.core.domain.usecase.RealtimeUseCase_Factory;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase;
import landaZo.core.domain.usecase.RefreshUserTokenUseCase_Factory;
import landaZo.core.domain.usecase.RemoveBlitzUseCase;
import landaZo.core.domain.usecase.RemoveBlitzUseCase_Factory;
import landaZo.core.domain.usecase.RemoveTypingUseCase;
import landaZo.core.domain.usecase.RemoveTypingUseCase_Factory;
import landaZo.core.domain.usecase.ReportCommentUseCase;
import landaZo.core.domain.usecase.ReportCommentUseCase_Factory;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase_Factory;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase;
import landaZo.core.domain.usecase.SSOStartLoginFlowModeUseCase_Factory;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase;
import landaZo.core.domain.usecase.SdkAvailabilityUseCase_Factory;
import landaZo.core.domain.usecase.SendErrorEventUseCase;
import landaZo.core.domain.usecase.SendErrorEventUseCase_Factory;
import landaZo.core.domain.usecase.SendEventUseCase;
import landaZo.core.domain.usecase.SendEventUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase;
import landaZo.core.domain.usecase.ShouldShowBannersUseCase_Factory;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase;
import landaZo.core.domain.usecase.ShouldShowInterstitialUseCase_Factory;
import landaZo.core.domain.usecase.SingleUseTokenUseCase;
import landaZo.core.domain.usecase.SingleUseTokenUseCase_Factory;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase;
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase_Factory;
import landaZo.core.domain.usecase.StartSSOUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase;
import landaZo.core.domain.usecase.TrackEventDelegateUseCase_Factory;
import landaZo.core.domain.usecase.TypingCommentUseCase;
import landaZo.core.domain.usecase.TypingCommentUseCase_Factory;
import landaZo.core.domain.usecase.UnFollowUseCase;
import landaZo.core.domain.usecase.UnFollowUseCase_Factory;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase;
import landaZo.core.domain.usecase.UpdateAbTestGroupUseCase_Factory;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase;
import landaZo.core.domain.usecase.UpdateExtractDataUseCase_Factory;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase;
import landaZo.core.domain.usecase.ViewActionCallbackUseCase_Factory;
import landaZo.core.inerfaces.SpotAdsManager;
import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.base.BaseMvvmActivity_MembersInjector;
import landaZo.core.presentation.base.BaseMvvmFragment;
import landaZo.core.presentation.base.BaseMvvmFragment_MembersInjector;
import landaZo.core.presentation.flow.ads.AdvertisementManager;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel;
import landaZo.core.presentation.flow.comment.CommentCreationViewModel_Factory;
import landaZo.core.presentation.flow.conversation.ConversationViewModel;
import landaZo.core.presentation.flow.conversation.ConversationViewModel_Factory;
import landaZo.core.presentation.flow.login.LoginViewModel;
import landaZo.core.presentation.flow.login.LoginViewModel_Factory;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel;
import landaZo.core.presentation.flow.notifications.NotificationsViewModel_Factory;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel;
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel_Factory;
import landaZo.core.presentation.flow.profile.ProfileViewModel;
import landaZo.core.presentation.flow.profile.ProfileViewModel_Factory;
import landaZo.core.presentation.flow.settings.SettingsViewModel;
import landaZo.core.presentation.flow.settings.SettingsViewModel_Factory;
import landaZo.core.utils.AuthenticationRenewer;
import landaZo.core.utils.AuthenticationRenewer_Factory;
import landaZo.core.utils.FormatHelper_Factory;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.ReadingEventHelper_Factory;
import landaZo.core.utils.RealtimeDataService;
import landaZo.core.utils.RealtimeDataService_Factory;
import landaZo.core.utils.ResourceProvider;
import landaZo.core.utils.WebSDKProvider_Factory;
import landaZo.core.utils.coroutine.DispatchersProvider;

/**
 * One component instance owns one graph, so objects memoized by DoubleCheck are shared only among
 * consumers injected by the same component. Two components built from separate Builder calls each
 * create their own HTTP clients, repositories, caches and realtime service. Public inject methods
 * are the only way objects leave the graph, and each reaches a private helper that sets the
 * target's members.
 */
public final class DaggerCoreComponent implements CoreComponent {
  /**
   * Fields ending in ImplProvider build concrete classes and are unscoped, so a direct get() on
   * one builds a fresh object. Each one feeds a matching provide…Provider that binds the interface
   * through a module method and is wrapped in DoubleCheck, which holds the instance other
   * consumers share.
   */
  private Provider<AbTestGroupLocalDataSourceImpl> abTestGroupLocalDataSourceImplProvider;

  private Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryImplProvider;

  private Provider<AbTestGroupsRemoteDataSourceImpl> abTestGroupsRemoteDataSourceImplProvider;

  private Provider<AddNewMessagesUseCase> addNewMessagesUseCaseProvider;

  private Provider<AdsLocalDataSourceImpl> adsLocalDataSourceImplProvider;

  private Provider<AdsRemoteDataSourceImpl> adsRemoteDataSourceImplProvider;

  private Provider<AdsRepositoryImpl> adsRepositoryImplProvider;

  private Provider<AnalyticsRemoteDataSourceImpl> analyticsRemoteDataSourceImplProvider;

  private Provider<AnalyticsRepositoryImpl> analyticsRepositoryImplProvider;

  /**
   * Holds the DelegateFactory placeholder that both HTTP client providers receive before it is
   * filled. Behind the delegate the interceptor factory is unscoped, so each get() builds a new
   * AuthenticationInterceptor over a renewer from the provider below.
   */
  private Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * Unscoped. Each get() builds a new renewer from shared preferences, the reset use case
   * provider, the shared user and config repositories and the SDK manager provider.
   */
  private Provider<AuthenticationRenewer> authenticationRenewerProvider;

  private Provider<AuthorizationRemoteDataSourceImpl> authorizationRemoteDataSourceImplProvider;

  private Provider<AuthorizationRepositoryImpl> authorizationRepositoryImplProvider;

  private Provider<ButtonOnlyModeUseCase> buttonOnlyModeUseCaseProvider;

  private Provider<CloudinarySignUseCase> cloudinarySignUseCaseProvider;

  private Provider<CommentCreationViewModel> commentCreationViewModelProvider;

  private Provider<CommentRemoteDataSourceImpl> commentRemoteDataSourceImplProvider;

  private Provider<CommentRepositoryImpl> commentRepositoryImplProvider;

  private Provider<ConfigLocalDataSourceImpl> configLocalDataSourceImplProvider;

  private Provider<ConfigRemoteDataSourceImpl> configRemoteDataSourceImplProvider;

  private Provider<ConfigRepositoryImpl> configRepositoryImplProvider;

  private Provider<ConversationObserverWasRemovedUseCase> conversationObserverWasRemovedUseCaseProvider;

  private Provider<ConversationRemoteDataSourceImpl> conversationRemoteDataSourceImplProvider;

  private Provider<ConversationRepositoryImpl> conversationRepositoryImplProvider;

  private Provider<ConversationViewModel> conversationViewModelProvider;

  private Provider<CreateCommentUseCase> createCommentUseCaseProvider;

  private Provider<CustomizeViewUseCase> customizeViewUseCaseProvider;

  private Provider<DeleteCommentUseCase> deleteCommentUseCaseProvider;

  private Provider<EnableCreateCommentNewDesignUseCase> enableCreateCommentNewDesignUseCaseProvider;

  private Provider<EnableLandscapeUseCase> enableLandscapeUseCaseProvider;

  private Provider<ErrorEventCreator> errorEventCreatorProvider;

  private Provider<FollowUseCase> followUseCaseProvider;

  private Provider<GetAbTestGroupUseCase> getAbTestGroupUseCaseProvider;

  private Provider<GetAdProviderTypeUseCase> getAdProviderTypeUseCaseProvider;

  private Provider<GetConfigUseCase> getConfigUseCaseProvider;

  private Provider<GetConnectNetworksUseCase> getConnectNetworksUseCaseProvider;

  private Provider<GetConversationUseCase> getConversationUseCaseProvider;

  private Provider<GetGiphyProviderUseCase> getGiphyProviderUseCaseProvider;

  private Provider<GetNotificationsUseCase> getNotificationsUseCaseProvider;

  private Provider<GetPostsUseCase> getPostsUseCaseProvider;

  private Provider<GetProfileUseCase> getProfileUseCaseProvider;

  private Provider<GetRelevantAdsWebViewData> getRelevantAdsWebViewDataProvider;

  private Provider<GetShareLinkUseCase> getShareLinkUseCaseProvider;

  private Provider<GetSocialNetworkUrlUseCase> getSocialNetworkUrlUseCaseProvider;

  private Provider<GetTypingAvailabilityUseCase> getTypingAvailabilityUseCaseProvider;

  private Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  private Provider<GetUserSSOKeyUseCase> getUserSSOKeyUseCaseProvider;

  private Provider<GetUserUseCase> getUserUseCaseProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  private Provider<LimitInterceptor> limitInterceptorProvider;

  private Provider<LoginPromptUseCase> loginPromptUseCaseProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<LogoutUseCase> logoutUseCaseProvider;

  /**
   * Maps each of the seven view model classes to its own unscoped provider. The raw Provider casts
   * in initialize2 let providers typed on a subclass fit the Provider<ViewModel> value type.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<MarkAsShownInterstitialForConversation> markAsShownInterstitialForConversationProvider;

  private Provider<MarkNotificationAsReadUseCase> markNotificationAsReadUseCaseProvider;

  private Provider<MarkedViewedCommentUseCase> markedViewedCommentUseCaseProvider;

  private Provider<NotificationFeatureAvailabilityUseCase> notificationFeatureAvailabilityUseCaseProvider;

  private Provider<NotificationsRemoteDataSourceImpl> notificationsRemoteDataSourceImplProvider;

  private Provider<NotificationsRepositoryImpl> notificationsRepositoryImplProvider;

  private Provider<NotificationsViewModel> notificationsViewModelProvider;

  private Provider<ObserveNotificationCounterUseCase> observeNotificationCounterUseCaseProvider;

  private Provider<PreConversationViewModel> preConversationViewModelProvider;

  private Provider<ProfileFeatureAvailabilityUseCase> profileFeatureAvailabilityUseCaseProvider;

  private Provider<ProfileRemoteDataSourceImpl> profileRemoteDataSourceImplProvider;

  private Provider<ProfileRepositoryImpl> profileRepositoryImplProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<AbTestGroupContract.Local> provideAbTestGroupLocalDataSourceProvider;

  private Provider<AbTestGroupContract.Remote> provideAbTestGroupRemoteDataSourceProvider;

  private Provider<AbTestGroupsRepository> provideAbTestGroupRepositoryProvider;

  private Provider<AdProvider> provideAdProvider;

  private Provider<AdService> provideAdServiceProvider;

  private Provider<AdditionalConfigurationProvider> provideAdditionalConfigurationProvider;

  private Provider<AdsLocalDataSource> provideAdsLocalDataSourceProvider;

  private Provider<SpotAdsManager> provideAdsManagerProvider;

  private Provider<AdsRemoteDataSource> provideAdsRemoteDataSourceProvider;

  private Provider<AdsRepository> provideAdsRepositoryProvider;

  private Provider<AnalyticsRemoteDataSource> provideAnalyticsRemoteDataSourceProvider;

  private Provider<AnalyticsRepository> provideAnalyticsRepositoryProvider;

  private Provider<AnalyticsService> provideAnalyticsServiceProvider;

  private Provider<AuthorizationLocalDataSource> provideAuthLocalDataSourceProvider;

  private Provider<AuthorizationRemoteDataSource> provideAuthorizationRemoteDataSourceProvider;

  private Provider<AuthorizationRepository> provideAuthorizationRepositoryProvider;

  private Provider<AuthorizationService> provideAuthorizationServiceProvider;

  private Provider<CommentRemoteDataSource> provideCommentRemoteDataSourceProvider;

  private Provider<CommentRepository> provideCommentRepositoryProvider;

  private Provider<CommentService> provideCommentServiceProvider;

  private Provider<ConfigDataSourceContract.Local> provideConfigLocalDataSourceProvider;

  private Provider<ConfigDataSourceContract.Remote> provideConfigRemoteDataSourceProvider;

  private Provider<ConfigRepository> provideConfigRepositoryProvider;

  /**
   * A single ConversationCache for the component. The comment local data source wraps it and is
   * also DoubleCheck-scoped, so every consumer of the comment repository reaches this same cache
   * object.
   */
  private Provider<ConversationCache> provideConversationCacheProvider;

  private Provider<CommentLocalDataSource> provideConversationLocalDataSourceProvider;

  private Provider<ConversationRemoteDataSource> provideConversationRemoteDataSourceProvider;

  private Provider<ConversationRepository> provideConversationRepositoryProvider;

  private Provider<ConversationService> provideConversationServiceProvider;

  private Provider<ConversationTypingLocalDataSource> provideConversationTypingLocalDataSourceProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the CoreRepositoryModule method again over the
   * one shared typing data source. Whether that returns the same repository object depends on the
   * module.
   */
  private Provider<ConversationTypingRepository> provideConversationTypingRepositoryProvider;

  private Provider<CoroutineCallAdapterFactory> provideCoroutineCallAdapterFactoryProvider;

  /**
   * Unscoped. Each get() calls CoroutineModule again, like the direct provideDispatchers call in
   * getLandaZoCoroutineScope.
   */
  private Provider<DispatchersProvider> provideDispatchersProvider;

  private Provider<ErrorHandlingInterceptor> provideErrorHandlingInterceptorProvider;

  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  /**
   * Main client, built from the logging, error-handling, header and authentication interceptors.
   * It backs only the plain Retrofit, which serves the authorization and analytics services.
   */
  private Provider<OkHttpClient> provideHttpClientProvider;

  /**
   * Limited client. It takes the same four interceptors in a different parameter order, plus
   * LimitInterceptor. It backs the Retrofit used by the ad, conversation, comment, profile and
   * notification services.
   */
  private Provider<OkHttpClient> provideLimitHttpClientProvider;

  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  private Provider<NetworkErrorHandler> provideNetworkErrorHandlerProvider;

  private Provider<NotificationsDataSourceContract.Local> provideNotificationLocalDataSourceProvider;

  private Provider<NotificationsService> provideNotificationServiceProvider;

  private Provider<NotificationsDataSourceContract.Remote> provideNotificationsRemoteDataSourceProvider;

  private Provider<NotificationsRepository> provideNotificationsRepositoryProvider;

  private Provider<ProfileDataSourceContract.Remote> provideProfileRemoteDataSourceProvider;

  private Provider<ProfileRepository> provideProfileRepositoryProvider;

  private Provider<ProfileService> provideProfileServiceProvider;

  private Provider<ResourceProvider> provideResourceProvider;

  /**
   * Plain Retrofit over the main client. It is shared, and it is the only Retrofit the
   * authorization service and the analytics service are built from.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Holds a DelegateFactory whose delegate is a DoubleCheck. After setDelegate, every get()
   * returns one shared limited Retrofit.
   */
  private Provider<Retrofit> provideRetrofitWithLimitProvider;

  /**
   * Unscoped. Each get() calls SdkModule.provideSdkManager again, the same static call
   * getTrackEventDelegateUseCase makes directly.
   */
  private Provider<LandaZoSdkManager> provideSdkManagerProvider;

  /**
   * Unscoped. Each get() calls AndroidModule's provideSharedPreferences again, and several helper
   * methods call that static method directly. Whether the same SharedPreferencesProvider object
   * comes back each time depends on AndroidModule.
   */
  private Provider<SharedPreferencesProvider> provideSharedPreferencesProvider;

  private Provider<UserDataSourceContract.Local> provideUserLocalDataSourceProvider;

  private Provider<UserDataSourceContract.Remote> provideUserRemoteDataSourceProvider;

  private Provider<UserRepository> provideUserRepositoryProvider;

  private Provider<ValidationTimeHandler> provideValidationTimeHandlerProvider;

  private Provider<RankCommentUseCase> rankCommentUseCaseProvider;

  private Provider<ReadingEventHelper> readingEventHelperProvider;

  private Provider<RealtimeDataService> realtimeDataServiceProvider;

  private Provider<RealtimeUseCase> realtimeUseCaseProvider;

  private Provider<RefreshUserTokenUseCase> refreshUserTokenUseCaseProvider;

  private Provider<RemoveBlitzUseCase> removeBlitzUseCaseProvider;

  private Provider<RemoveTypingUseCase> removeTypingUseCaseProvider;

  private Provider<ReportCommentUseCase> reportCommentUseCaseProvider;

  private Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  private Provider<SSOStartLoginFlowModeUseCase> sSOStartLoginFlowModeUseCaseProvider;

  private Provider<SdkAvailabilityUseCase> sdkAvailabilityUseCaseProvider;

  private Provider<SendErrorEventUseCase> sendErrorEventUseCaseProvider;

  private Provider<SendEventUseCase> sendEventUseCaseProvider;

  private Provider<SettingsViewModel> settingsViewModelProvider;

  private Provider<ShouldShowBannersUseCase> shouldShowBannersUseCaseProvider;

  private Provider<ShouldShowInterstitialUseCase> shouldShowInterstitialUseCaseProvider;

  private Provider<SingleUseTokenUseCase> singleUseTokenUseCaseProvider;

  private Provider<LandaZoAdsScope> landaZoAdsScopeProvider;

  private Provider<StartLoginUIFlowUseCase> startLoginUIFlowUseCaseProvider;

  private Provider<TrackEventDelegateUseCase> trackEventDelegateUseCaseProvider;

  private Provider<TypingCommentUseCase> typingCommentUseCaseProvider;

  private Provider<UnFollowUseCase> unFollowUseCaseProvider;

  private Provider<UpdateAbTestGroupUseCase> updateAbTestGroupUseCaseProvider;

  private Provider<UpdateExtractDataUseCase> updateExtractDataUseCaseProvider;

  private Provider<UserLocalDataSourceImpl> userLocalDataSourceImplProvider;

  private Provider<UserRemoteDataSourceImpl> userRemoteDataSourceImplProvider;

  private Provider<UserRepositoryImpl> userRepositoryImplProvider;

  private Provider<ViewActionCallbackUseCase> viewActionCallbackUseCaseProvider;

  /**
   * SingleCheck-scoped. The first get() builds one ViewModelFactory that every injected activity
   * and the fragment then share. SingleCheck does not lock, so concurrent first calls may each
   * build one before a value is stored.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Kept after construction because helper methods call static module methods on it at injection
   * time. getAdvertisementManager, getReadingEventHelper, getStartSSOUseCase and
   * injectLandaZoSdkManager all do this.
   */
  private final AndroidModule androidModule;

  /**
   * Read only by getTrackEventDelegateUseCase. The Builder always supplies a new SdkModule here.
   */
  private final SdkModule sdkModule;

  /**
   * Read only by getLandaZoCoroutineScope, to obtain dispatchers. The Builder always supplies a
   * new CoroutineModule.
   */
  private final CoroutineModule coroutineModule;

  /**
   * Only the three modules used by direct helper methods are stored as fields. The other five
   * modules live on only inside the factories that initialize and initialize2 create from the
   * parameters.
   */
  private DaggerCoreComponent(AndroidModule androidModuleParam, SdkModule sdkModuleParam,
      CoroutineModule coroutineModuleParam, NetworkModule networkModuleParam,
      CoreServiceModule coreServiceModuleParam, CoreRemoteModule coreRemoteModuleParam,
      CoreRepositoryModule coreRepositoryModuleParam, LocalModule localModuleParam) {
    // These assignments do not feed the initializers, which use the parameters. The fields matter
    // later, when helper methods run during injection.
    this.androidModule = androidModuleParam;
    this.sdkModule = sdkModuleParam;
    this.coroutineModule = coroutineModuleParam;

    // The order is required. initialize2 passes providers that initialize assigns, such as
    // provideSharedPreferencesProvider, getConfigUseCaseProvider and readingEventHelperProvider.
    // Run in reverse, those factories would store null and fail on their first get().
    initialize(androidModuleParam, sdkModuleParam, coroutineModuleParam, networkModuleParam, coreServiceModuleParam, coreRemoteModuleParam, coreRepositoryModuleParam, localModuleParam);
    initialize2(androidModuleParam, sdkModuleParam, coroutineModuleParam, networkModuleParam, coreServiceModuleParam, coreRemoteModuleParam, coreRepositoryModuleParam, localModuleParam);
  }

  /**
   * Static entry point. It returns a fresh Builder, and build() on that Builder throws unless
   * androidModule was set.
   */
  public static CoreComponent.Builder builder() {
    return new Builder();
  }

  /**
   * A new AdvertisementManager is built on every call, so each injected screen gets its own. The
   * SpotAdsManager inside is the shared DoubleCheck instance. The first call here builds
   * LandaZoAdsScope and everything it depends on.
   */
  private AdvertisementManager getAdvertisementManager() {
    return AndroidModule_ProvideAdvertisementViewWrapperFactory.provideAdvertisementViewWrapper(androidModule, AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), provideAdsManagerProvider.get());
  }

  /**
   * Each call constructs a new GetUserUseCase around the shared user repository. Callers such as
   * getLandaZoCoroutineScope therefore hold several distinct instances.
   */
  private GetUserUseCase getGetUserUseCase() {
    return new GetUserUseCase(provideUserRepositoryProvider.get());
  }

  /**
   * Builds a new StartSSOUseCase each call. The authorization and user repositories are the shared
   * DoubleCheck instances, while its GetUserUseCase is a fresh one from getGetUserUseCase.
   */
  private StartSSOUseCase getStartSSOUseCase() {
    return new StartSSOUseCase(provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get(), AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), getGetUserUseCase());
  }

  /**
   * A new instance over the shared authorization and user repositories. It is used only by
   * getLandaZoCoroutineScope.
   */
  private CompleteSSOUseCase getCompleteSSOUseCase() {
    return new CompleteSSOUseCase(provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get());
  }

  /**
   * Builds directly what getConfigUseCaseProvider would build, with its own GetUserUseCase each
   * call. Within one getLandaZoCoroutineScope call this runs three times: once directly, and twice
   * inside getSendEventUseCase (once itself and once through getGetAbTestGroupUseCase).
   */
  private GetConfigUseCase getGetConfigUseCase() {
    return new GetConfigUseCase(provideAuthorizationRepositoryProvider.get(), provideConfigRepositoryProvider.get(), provideAdsRepositoryProvider.get(), provideAbTestGroupRepositoryProvider.get(), getGetUserUseCase());
  }

  /**
   * No provider field exists for this use case. It is built only here, for
   * getLandaZoCoroutineScope, over the shared conversation repository.
   */
  private GetConversationCountersUseCase getGetConversationCountersUseCase() {
    return new GetConversationCountersUseCase(provideConversationRepositoryProvider.get());
  }

  /**
   * Called once inside getSendEventUseCase and once directly by injectLandaZoSdkManager. One SDK
   * manager injection therefore creates two ReadingEventHelper objects, each over whatever
   * preferences object the module returns at that moment.
   */
  private ReadingEventHelper getReadingEventHelper() {
    return new ReadingEventHelper(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule));
  }

  /**
   * Builds its own GetConfigUseCase rather than sharing the one that getSendEventUseCase passes
   * alongside it.
   */
  private GetAbTestGroupUseCase getGetAbTestGroupUseCase() {
    return new GetAbTestGroupUseCase(provideAbTestGroupRepositoryProvider.get(), getGetConfigUseCase());
  }

  /**
   * Wraps the SDK manager from a direct SdkModule call. That is the same source as
   * provideSdkManagerProvider, but this path bypasses the provider.
   */
  private TrackEventDelegateUseCase getTrackEventDelegateUseCase() {
    return new TrackEventDelegateUseCase(SdkModule_ProvideSdkManagerFactory.provideSdkManager(sdkModule));
  }

  /**
   * Direct-call counterpart of sendEventUseCaseProvider, built with fresh nested use cases on
   * every call. It reads provideAdProvider, which initialize2 assigns, so this method gives a
   * valid result only once construction has finished.
   */
  private SendEventUseCase getSendEventUseCase() {
    return new SendEventUseCase(provideAnalyticsRepositoryProvider.get(), provideUserRepositoryProvider.get(), getReadingEventHelper(), getGetAbTestGroupUseCase(), provideAdProvider.get(), getGetConfigUseCase(), getTrackEventDelegateUseCase());
  }

  /**
   * A new instance over the shared analytics repository on each call.
   */
  private SendErrorEventUseCase getSendErrorEventUseCase() {
    return new SendErrorEventUseCase(provideAnalyticsRepositoryProvider.get());
  }

  /**
   * A new instance each call. It is reached only through getErrorEventCreator.
   */
  private GetUserIdUseCase getGetUserIdUseCase() {
    return new GetUserIdUseCase(provideUserRepositoryProvider.get());
  }

  /**
   * Built per call from the module's preferences, the shared user repository and a fresh
   * GetUserIdUseCase.
   */
  private ErrorEventCreator getErrorEventCreator() {
    return new ErrorEventCreator(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), provideUserRepositoryProvider.get(), getGetUserIdUseCase());
  }

  /**
   * A new instance per call. One getLandaZoCoroutineScope call ends up with two: one passed
   * directly and one inside its LogoutUseCase. Both hold the same shared authorization, user and
   * ads repositories.
   */
  private ResetLocalSessionDataUseCase getResetLocalSessionDataUseCase() {
    return new ResetLocalSessionDataUseCase(AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), provideAuthorizationRepositoryProvider.get(), provideUserRepositoryProvider.get(), provideAdsRepositoryProvider.get());
  }

  /**
   * Pairs the shared authorization repository with a fresh ResetLocalSessionDataUseCase from the
   * helper above.
   */
  private LogoutUseCase getLogoutUseCase() {
    return new LogoutUseCase(provideAuthorizationRepositoryProvider.get(), getResetLocalSessionDataUseCase());
  }

  /**
   * The AdProvider is the DoubleCheck-scoped instance, so the ad id loader shares it with
   * SendEventUseCase and LandaZoAdsScope.
   */
  private LoadAdIdUseCase getLoadAdIdUseCase() {
    return new LoadAdIdUseCase(provideAdProvider.get());
  }

  /**
   * Builds the SDK-manager scope graph through direct calls rather than providers, so every call
   * creates new use case objects. Per call it creates five GetUserUseCase, three GetConfigUseCase,
   * two ResetLocalSessionDataUseCase and one ReadingEventHelper, all over the same DoubleCheck
   * repositories. It is called only from injectLandaZoSdkManager.
   */
  private LandaZoCoroutineScope getLandaZoCoroutineScope() {
    return new LandaZoCoroutineScope(getStartSSOUseCase(), getCompleteSSOUseCase(), getGetConfigUseCase(), getGetConversationCountersUseCase(), getSendEventUseCase(), getSendErrorEventUseCase(), getErrorEventCreator(), getLogoutUseCase(), getGetUserUseCase(), AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule), getLoadAdIdUseCase(), CoroutineModule_ProvideDispatchersFactory.provideDispatchers(coroutineModule), getResetLocalSessionDataUseCase());
  }

  /**
   * The listener wraps the shared RealtimeDataService. injectLandaZoSdkManager hands that same
   * service to the manager directly.
   */
  private OWApplicationLifecycleListener getOWApplicationLifecycleListener() {
    return new OWApplicationLifecycleListener(realtimeDataServiceProvider.get());
  }

  /**
   * Each create() stores the provider objects it receives, so a field must be assigned before any
   * line that passes it, or the factory keeps null. Where a loop makes that ordering impossible, a
   * DelegateFactory is assigned first and filled later with setDelegate. No graph object is built
   * here; objects appear on the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AndroidModule androidModuleParam, final SdkModule sdkModuleParam,
      final CoroutineModule coroutineModuleParam, final NetworkModule networkModuleParam,
      final CoreServiceModule coreServiceModuleParam, final CoreRemoteModule coreRemoteModuleParam,
      final CoreRepositoryModule coreRepositoryModuleParam, final LocalModule localModuleParam) {
    // Unscoped preferences provider, passed to nearly every local data source, many use cases and
    // all seven view models below.
    this.provideSharedPreferencesProvider = AndroidModule_ProvideSharedPreferencesFactory.create(androidModuleParam);
    this.readingEventHelperProvider = ReadingEventHelper_Factory.create(provideSharedPreferencesProvider);
    // DoubleCheck makes one logging interceptor, which both HTTP clients receive.
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
    // Unscoped resource provider. HeaderInterceptor, GetSocialNetworkUrlUseCase, LandaZoAdsScope
    // and all seven view models receive it.
    this.provideResourceProvider = AndroidModule_ProvideResourceProviderFactory.create(androidModuleParam);
    // HeaderInterceptor is unscoped. The two DoubleCheck-scoped clients are each built once, so at
    // most two header interceptors arise through them.
    this.headerInterceptorProvider = HeaderInterceptor_Factory.create(provideSharedPreferencesProvider, provideResourceProvider);
    // One shared NetworkErrorHandler. The error-handling interceptor below wraps it, and so do the
    // two conversation view models.
    this.provideNetworkErrorHandlerProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkErrorHandlerFactory.create(networkModuleParam));
    // The error-handling interceptor is itself shared, so both clients hold the same object and
    // the same handler inside it.
    this.provideErrorHandlingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideErrorHandlingInterceptorFactory.create(networkModuleParam, provideNetworkErrorHandlerProvider));
    // Delegate is set once the authentication renewer chain has been built.
    this.authenticationInterceptorProvider = new DelegateFactory<>();
    // The main client receives the unfilled authentication placeholder. The loop runs: client,
    // authentication interceptor, renewer, user and config repositories, authorization service,
    // plain Retrofit, and back to this client. The placeholder lets this provider exist before the
    // renewer chain does. A get() before setDelegate below would throw IllegalStateException.
    this.provideHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, provideErrorHandlingInterceptorProvider, headerInterceptorProvider, authenticationInterceptorProvider));
    // The converter factory and the call adapter factory on the next line are each shared by both
    // Retrofit instances.
    this.provideGsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideGsonConverterFactoryFactory.create(networkModuleParam));
    this.provideCoroutineCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideCoroutineCallAdapterFactoryFactory.create(networkModuleParam));
    // Depends on the main client provider, so its first get() triggers building the client, and
    // through the filled placeholder the authentication chain.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideHttpClientProvider, provideGsonConverterFactoryProvider, provideCoroutineCallAdapterFactoryProvider));
    // The user and config remote data sources below reuse this authorization service. All three
    // therefore go through the plain Retrofit and the main client, without LimitInterceptor.
    this.provideAuthorizationServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideAuthorizationServiceFactory.create(coreServiceModuleParam, provideRetrofitProvider));
    this.authorizationRemoteDataSourceImplProvider = AuthorizationRemoteDataSourceImpl_Factory.create(provideAuthorizationServiceProvider);
    // The interface binding is shared even though the Impl provider is not. The same wrapping
    // repeats for every Impl below.
    this.provideAuthorizationRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAuthorizationRemoteDataSourceFactory.create(coreRemoteModuleParam, authorizationRemoteDataSourceImplProvider));
    // The auth local data source takes only the module and is shared.
    this.provideAuthLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAuthLocalDataSourceFactory.create(localModuleParam));
    this.authorizationRepositoryImplProvider = AuthorizationRepositoryImpl_Factory.create(provideAuthorizationRemoteDataSourceProvider, provideAuthLocalDataSourceProvider);
    // Shared authorization repository. It later feeds the SSO, config, logout and reset use cases
    // and every one of the seven view models.
    this.provideAuthorizationRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAuthorizationRepositoryFactory.create(coreRepositoryModuleParam, authorizationRepositoryImplProvider));
    this.userRemoteDataSourceImplProvider = UserRemoteDataSourceImpl_Factory.create(provideAuthorizationServiceProvider);
    this.provideUserRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideUserRemoteDataSourceFactory.create(coreRemoteModuleParam, userRemoteDataSourceImplProvider));
    this.userLocalDataSourceImplProvider = UserLocalDataSourceImpl_Factory.create(provideSharedPreferencesProvider);
    this.provideUserLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideUserLocalDataSourceFactory.create(localModuleParam, userLocalDataSourceImplProvider));
    this.userRepositoryImplProvider = UserRepositoryImpl_Factory.create(provideUserRemoteDataSourceProvider, provideUserLocalDataSourceProvider);
    // Shared user repository. AuthenticationRenewer and ResetLocalSessionDataUseCase both need it,
    // which places it on the authentication loop.
    this.provideUserRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideUserRepositoryFactory.create(coreRepositoryModuleParam, userRepositoryImplProvider));
    // Delegate is set once the limited HTTP client has been built.
    this.provideRetrofitWithLimitProvider = new DelegateFactory<>();
    // AdService is wired to the limited Retrofit placeholder. The limited client needs
    // LimitInterceptor, which needs the config repository, and that repository is only assigned
    // further down.
    this.provideAdServiceProvider = DoubleCheck.provider(ServiceModule_ProvideAdServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.adsRemoteDataSourceImplProvider = AdsRemoteDataSourceImpl_Factory.create(provideAdServiceProvider);
    this.provideAdsRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAdsRemoteDataSourceFactory.create(coreRemoteModuleParam, adsRemoteDataSourceImplProvider));
    // The ads local store reads and writes through shared preferences. Its binding on the next
    // line is shared.
    this.adsLocalDataSourceImplProvider = AdsLocalDataSourceImpl_Factory.create(provideSharedPreferencesProvider);
    this.provideAdsLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAdsLocalDataSourceFactory.create(localModuleParam, adsLocalDataSourceImplProvider));
    // One ValidationTimeHandler, shared by the ads repository and the config repository.
    this.provideValidationTimeHandlerProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideValidationTimeHandlerFactory.create(coreRepositoryModuleParam));
    this.adsRepositoryImplProvider = AdsRepositoryImpl_Factory.create(provideAdsRemoteDataSourceProvider, provideAdsLocalDataSourceProvider, provideValidationTimeHandlerProvider);
    // Shared ads repository. Because the reset use case below needs it, the authentication renewer
    // depends on AdService and through it on the limited Retrofit placeholder.
    this.provideAdsRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAdsRepositoryFactory.create(coreRepositoryModuleParam, adsRepositoryImplProvider));
    // Unscoped reset use case. It is passed to the renewer here and to LogoutUseCase in
    // initialize2.
    this.resetLocalSessionDataUseCaseProvider = ResetLocalSessionDataUseCase_Factory.create(provideSharedPreferencesProvider, provideAuthorizationRepositoryProvider, provideUserRepositoryProvider, provideAdsRepositoryProvider);
    this.configLocalDataSourceImplProvider = ConfigLocalDataSourceImpl_Factory.create(provideSharedPreferencesProvider);
    this.provideConfigLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConfigLocalDataSourceFactory.create(localModuleParam, configLocalDataSourceImplProvider));
    // Config remote data also goes through the authorization service, and so through the main
    // client.
    this.configRemoteDataSourceImplProvider = ConfigRemoteDataSourceImpl_Factory.create(provideAuthorizationServiceProvider);
    this.provideConfigRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideConfigRemoteDataSourceFactory.create(coreRemoteModuleParam, configRemoteDataSourceImplProvider));
    this.configRepositoryImplProvider = ConfigRepositoryImpl_Factory.create(provideConfigLocalDataSourceProvider, provideConfigRemoteDataSourceProvider, provideValidationTimeHandlerProvider);
    // Shared config repository. The renewer, SdkAvailabilityUseCase, GetConfigUseCase and several
    // other use cases read through it.
    this.provideConfigRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideConfigRepositoryFactory.create(coreRepositoryModuleParam, configRepositoryImplProvider));
    this.provideSdkManagerProvider = SdkModule_ProvideSdkManagerFactory.create(sdkModuleParam);
    // Every input of the renewer exists at this point, so the authentication placeholder can be
    // filled on the next line.
    this.authenticationRenewerProvider = AuthenticationRenewer_Factory.create(provideSharedPreferencesProvider, resetLocalSessionDataUseCaseProvider, provideUserRepositoryProvider, provideConfigRepositoryProvider, provideSdkManagerProvider);
    // Fills the placeholder that both client providers already hold. A DelegateFactory accepts
    // setDelegate only once; a second call throws.
    DelegateFactory.setDelegate(authenticationInterceptorProvider, AuthenticationInterceptor_Factory.create(authenticationRenewerProvider));
    this.sdkAvailabilityUseCaseProvider = SdkAvailabilityUseCase_Factory.create(provideConfigRepositoryProvider);
    // LimitInterceptor is unscoped and depends on SdkAvailabilityUseCase, so the limited client is
    // tied to the config repository chain.
    this.limitInterceptorProvider = LimitInterceptor_Factory.create(sdkAvailabilityUseCaseProvider);
    // Built only now, because LimitInterceptor and its config dependency did not exist earlier. It
    // still takes the authentication placeholder, which has been filled by now.
    this.provideLimitHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideLimitHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, headerInterceptorProvider, provideErrorHandlingInterceptorProvider, authenticationInterceptorProvider, limitInterceptorProvider));
    // Fills the placeholder AdService already holds. The DoubleCheck inside makes the limited
    // Retrofit a single shared instance.
    DelegateFactory.setDelegate(provideRetrofitWithLimitProvider, DoubleCheck.provider(NetworkModule_ProvideRetrofitWithLimitFactory.create(networkModuleParam, provideLimitHttpClientProvider, provideGsonConverterFactoryProvider, provideCoroutineCallAdapterFactoryProvider)));
    // From here on, the conversation, comment, profile and notification services are all built on
    // the limited Retrofit.
    this.provideConversationServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideConversationServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.conversationRemoteDataSourceImplProvider = ConversationRemoteDataSourceImpl_Factory.create(provideConversationServiceProvider);
    this.provideConversationRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideConversationRemoteDataSourceFactory.create(coreRemoteModuleParam, conversationRemoteDataSourceImplProvider));
    // The conversation repository takes only the remote source; no local source is given to it.
    this.conversationRepositoryImplProvider = ConversationRepositoryImpl_Factory.create(provideConversationRemoteDataSourceProvider);
    this.provideConversationRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideConversationRepositoryFactory.create(coreRepositoryModuleParam, conversationRepositoryImplProvider));
    this.updateExtractDataUseCaseProvider = UpdateExtractDataUseCase_Factory.create(provideConversationRepositoryProvider);
    // The A/B test remote source uses AdService, so it also goes through the limited client.
    this.abTestGroupsRemoteDataSourceImplProvider = AbTestGroupsRemoteDataSourceImpl_Factory.create(provideAdServiceProvider);
    this.provideAbTestGroupRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAbTestGroupRemoteDataSourceFactory.create(coreRemoteModuleParam, abTestGroupsRemoteDataSourceImplProvider));
    this.abTestGroupLocalDataSourceImplProvider = AbTestGroupLocalDataSourceImpl_Factory.create(provideSharedPreferencesProvider);
    this.provideAbTestGroupLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideAbTestGroupLocalDataSourceFactory.create(localModuleParam, abTestGroupLocalDataSourceImplProvider));
    this.abTestGroupRepositoryImplProvider = AbTestGroupRepositoryImpl_Factory.create(provideAbTestGroupRemoteDataSourceProvider, provideAbTestGroupLocalDataSourceProvider);
    // Shared A/B test repository, read by GetConfigUseCase, GetAdProviderTypeUseCase,
    // GetAbTestGroupUseCase and UpdateAbTestGroupUseCase.
    this.provideAbTestGroupRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory.create(coreRepositoryModuleParam, abTestGroupRepositoryImplProvider));
    this.getUserUseCaseProvider = GetUserUseCase_Factory.create(provideUserRepositoryProvider);
    // GetUserUseCase and GetConfigUseCase providers are unscoped. Every view model built therefore
    // gets new instances, all over the shared repositories.
    this.getConfigUseCaseProvider = GetConfigUseCase_Factory.create(provideAuthorizationRepositoryProvider, provideConfigRepositoryProvider, provideAdsRepositoryProvider, provideAbTestGroupRepositoryProvider, getUserUseCaseProvider);
    this.shouldShowInterstitialUseCaseProvider = ShouldShowInterstitialUseCase_Factory.create(getConfigUseCaseProvider, provideUserRepositoryProvider, provideAdsRepositoryProvider);
    this.notificationFeatureAvailabilityUseCaseProvider = NotificationFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseProvider);
    // ButtonOnlyModeUseCase and several later use cases wrap only the unscoped SDK manager
    // provider.
    this.buttonOnlyModeUseCaseProvider = ButtonOnlyModeUseCase_Factory.create(provideSdkManagerProvider);
    this.provideCommentServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideCommentServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.commentRemoteDataSourceImplProvider = CommentRemoteDataSourceImpl_Factory.create(provideCommentServiceProvider);
    this.provideCommentRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideCommentRemoteDataSourceFactory.create(coreRemoteModuleParam, commentRemoteDataSourceImplProvider));
    this.provideConversationCacheProvider = DoubleCheck.provider(LocalModule_ProvideConversationCacheFactory.create(localModuleParam));
    // The comment local data source is built over the shared conversation cache. Both are
    // DoubleCheck-scoped, so they are single objects.
    this.provideConversationLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConversationLocalDataSourceFactory.create(localModuleParam, provideConversationCacheProvider));
    // The comment repository combines the remote source, the cache-backed local source and the
    // preferences.
    this.commentRepositoryImplProvider = CommentRepositoryImpl_Factory.create(provideCommentRemoteDataSourceProvider, provideConversationLocalDataSourceProvider, provideSharedPreferencesProvider);
    this.provideCommentRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideCommentRepositoryFactory.create(coreRepositoryModuleParam, commentRepositoryImplProvider));
    this.conversationObserverWasRemovedUseCaseProvider = ConversationObserverWasRemovedUseCase_Factory.create(provideCommentRepositoryProvider, provideSharedPreferencesProvider);
    this.getUserIdUseCaseProvider = GetUserIdUseCase_Factory.create(provideUserRepositoryProvider);
    // RealtimeUseCase is unscoped. The DoubleCheck on the next line runs its factory once, though,
    // so the realtime service holds exactly one RealtimeUseCase.
    this.realtimeUseCaseProvider = RealtimeUseCase_Factory.create(provideConversationRepositoryProvider, provideCommentRepositoryProvider, getUserIdUseCaseProvider);
    // Shared realtime service. The same object reaches both conversation view models, the
    // lifecycle listener and the SDK manager.
    this.realtimeDataServiceProvider = DoubleCheck.provider(RealtimeDataService_Factory.create(realtimeUseCaseProvider, provideSharedPreferencesProvider));
    this.getAdProviderTypeUseCaseProvider = GetAdProviderTypeUseCase_Factory.create(provideAbTestGroupRepositoryProvider, getConfigUseCaseProvider);
    this.shouldShowBannersUseCaseProvider = ShouldShowBannersUseCase_Factory.create(getConfigUseCaseProvider);
    this.getRelevantAdsWebViewDataProvider = GetRelevantAdsWebViewData_Factory.create(abTestGroupRepositoryImplProvider, getConfigUseCaseProvider);
    this.customizeViewUseCaseProvider = CustomizeViewUseCase_Factory.create(provideSdkManagerProvider);
    this.profileFeatureAvailabilityUseCaseProvider = ProfileFeatureAvailabilityUseCase_Factory.create(getConfigUseCaseProvider);
    this.rankCommentUseCaseProvider = RankCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.startLoginUIFlowUseCaseProvider = StartLoginUIFlowUseCase_Factory.create(getConfigUseCaseProvider, provideSdkManagerProvider);
    // GetConversationUseCase combines four shared repositories: conversation, comment, config and
    // user.
    this.getConversationUseCaseProvider = GetConversationUseCase_Factory.create(provideConversationRepositoryProvider, provideCommentRepositoryProvider, provideConfigRepositoryProvider, provideUserRepositoryProvider);
    this.reportCommentUseCaseProvider = ReportCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.getShareLinkUseCaseProvider = GetShareLinkUseCase_Factory.create(provideCommentRepositoryProvider);
    this.provideProfileServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideProfileServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
    this.profileRemoteDataSourceImplProvider = ProfileRemoteDataSourceImpl_Factory.create(provideProfileServiceProvider);
    this.provideProfileRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideProfileRemoteDataSourceFactory.create(coreRemoteModuleParam, profileRemoteDataSourceImplProvider));
    this.profileRepositoryImplProvider = ProfileRepositoryImpl_Factory.create(provideProfileRemoteDataSourceProvider);
    this.provideProfileRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideProfileRepositoryFactory.create(coreRepositoryModuleParam, profileRepositoryImplProvider));
    // SingleUseTokenUseCase is the only profile-repository use case created in initialize. The
    // follow, unfollow, profile and posts use cases come in initialize2.
    this.singleUseTokenUseCaseProvider = SingleUseTokenUseCase_Factory.create(provideProfileRepositoryProvider);
    this.deleteCommentUseCaseProvider = DeleteCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.provideConversationTypingLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideConversationTypingLocalDataSourceFactory.create(localModuleParam));
    // Not DoubleCheck-wrapped. The remove-typing, typing-availability and remove-blitz use cases
    // share only the data source beneath it.
    this.provideConversationTypingRepositoryProvider = CoreRepositoryModule_ProvideConversationTypingRepositoryFactory.create(coreRepositoryModuleParam, provideConversationTypingLocalDataSourceProvider);
    this.removeTypingUseCaseProvider = RemoveTypingUseCase_Factory.create(provideConversationTypingRepositoryProvider);
    // Typing availability combines the typing repository with a GetConfigUseCase.
    this.getTypingAvailabilityUseCaseProvider = GetTypingAvailabilityUseCase_Factory.create(provideConversationTypingRepositoryProvider, getConfigUseCaseProvider);
    this.removeBlitzUseCaseProvider = RemoveBlitzUseCase_Factory.create(provideConversationTypingRepositoryProvider);
    this.getUserSSOKeyUseCaseProvider = GetUserSSOKeyUseCase_Factory.create(provideUserRepositoryProvider);
    // The notification local data source needs only the module and is shared.
    this.provideNotificationLocalDataSourceProvider = DoubleCheck.provider(LocalModule_ProvideNotificationLocalDataSourceFactory.create(localModuleParam));
    // The notification service is the last step of initialize. Its data source and repository
    // chain continues at the start of initialize2.
    this.provideNotificationServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideNotificationServiceFactory.create(coreServiceModuleParam, provideRetrofitWithLimitProvider));
  }

  /**
   * Continues initialize and reads many fields it assigned, so it must run second. The rawtypes
   * suppression covers the raw Provider casts in the view model map.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize2(final AndroidModule androidModuleParam, final SdkModule sdkModuleParam,
      final CoroutineModule coroutineModuleParam, final NetworkModule networkModuleParam,
      final CoreServiceModule coreServiceModuleParam, final CoreRemoteModule coreRemoteModuleParam,
      final CoreRepositoryModule coreRepositoryModuleParam, final LocalModule localModuleParam) {
    this.notificationsRemoteDataSourceImplProvider = NotificationsRemoteDataSourceImpl_Factory.create(provideNotificationServiceProvider);
    this.provideNotificationsRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideNotificationsRemoteDataSourceFactory.create(coreRemoteModuleParam, notificationsRemoteDataSourceImplProvider));
    this.notificationsRepositoryImplProvider = NotificationsRepositoryImpl_Factory.create(provideNotificationLocalDataSourceProvider, provideNotificationsRemoteDataSourceProvider);
    // Shared notifications repository. The counter, list and mark-as-read use cases all read
    // through it.
    this.provideNotificationsRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideNotificationsRepositoryFactory.create(coreRepositoryModuleParam, notificationsRepositoryImplProvider));
    // The counter observer goes to the pre-conversation, conversation and notifications view
    // models.
    this.observeNotificationCounterUseCaseProvider = ObserveNotificationCounterUseCase_Factory.create(provideNotificationsRepositoryProvider);
    // Unscoped dispatchers, passed to all seven view models.
    this.provideDispatchersProvider = CoroutineModule_ProvideDispatchersFactory.create(coroutineModuleParam);
    this.sSOStartLoginFlowModeUseCaseProvider = SSOStartLoginFlowModeUseCase_Factory.create(provideSdkManagerProvider);
    this.viewActionCallbackUseCaseProvider = ViewActionCallbackUseCase_Factory.create(provideSdkManagerProvider);
    // Shared additional configuration. It reaches the two conversation view models and, through
    // injectLandaZoSdkManager, the SDK manager.
    this.provideAdditionalConfigurationProvider = DoubleCheck.provider(AndroidModule_ProvideAdditionalConfigurationProviderFactory.create(androidModuleParam));
    this.logoutUseCaseProvider = LogoutUseCase_Factory.create(provideAuthorizationRepositoryProvider, resetLocalSessionDataUseCaseProvider);
    // Analytics uses the plain Retrofit, so analytics requests go through the main client without
    // LimitInterceptor.
    this.provideAnalyticsServiceProvider = DoubleCheck.provider(CoreServiceModule_ProvideAnalyticsServiceFactory.create(coreServiceModuleParam, provideRetrofitProvider));
    this.analyticsRemoteDataSourceImplProvider = AnalyticsRemoteDataSourceImpl_Factory.create(provideAnalyticsServiceProvider);
    this.provideAnalyticsRemoteDataSourceProvider = DoubleCheck.provider(CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory.create(coreRemoteModuleParam, analyticsRemoteDataSourceImplProvider));
    this.analyticsRepositoryImplProvider = AnalyticsRepositoryImpl_Factory.create(provideAnalyticsRemoteDataSourceProvider);
    this.provideAnalyticsRepositoryProvider = DoubleCheck.provider(CoreRepositoryModule_ProvideAnalyticsRepositoryFactory.create(coreRepositoryModuleParam, analyticsRepositoryImplProvider));
    // Created here so the SendEventUseCase provider below can take it.
    this.getAbTestGroupUseCaseProvider = GetAbTestGroupUseCase_Factory.create(provideAbTestGroupRepositoryProvider, getConfigUseCaseProvider);
    // Built only here, yet used by getLoadAdIdUseCase, getSendEventUseCase and LandaZoAdsScope.
    // Those read the field at injection time, after construction is complete.
    this.provideAdProvider = DoubleCheck.provider(FlavorAndroidModule_ProvideAdProviderFactory.create(androidModuleParam));
    // Unscoped, so each SendEventUseCase gets its own TrackEventDelegateUseCase, with the SDK
    // manager fetched from the module again.
    this.trackEventDelegateUseCaseProvider = TrackEventDelegateUseCase_Factory.create(provideSdkManagerProvider);
    // Reads readingEventHelperProvider, assigned in initialize, and provideAdProvider, assigned
    // just above. Moving this line above provideAdProvider would store null.
    this.sendEventUseCaseProvider = SendEventUseCase_Factory.create(provideAnalyticsRepositoryProvider, provideUserRepositoryProvider, readingEventHelperProvider, getAbTestGroupUseCaseProvider, provideAdProvider, getConfigUseCaseProvider, trackEventDelegateUseCaseProvider);
    this.sendErrorEventUseCaseProvider = SendErrorEventUseCase_Factory.create(provideAnalyticsRepositoryProvider);
    // The send-error use case and the error event creator are unscoped. Both appear in every view
    // model's argument list.
    this.errorEventCreatorProvider = ErrorEventCreator_Factory.create(provideSharedPreferencesProvider, provideUserRepositoryProvider, getUserIdUseCaseProvider);
    this.enableLandscapeUseCaseProvider = EnableLandscapeUseCase_Factory.create(provideSdkManagerProvider);
    // The pre-conversation model takes forty-two providers. Its last six arguments are logout,
    // send event, send error event, error event creator, get user and enable landscape, and every
    // view model factory in this method ends with the same group in that order.
    // WebSDKProvider_Factory.create() takes no dependencies.
    this.preConversationViewModelProvider = PreConversationViewModel_Factory.create(readingEventHelperProvider, updateExtractDataUseCaseProvider, shouldShowInterstitialUseCaseProvider, notificationFeatureAvailabilityUseCaseProvider, buttonOnlyModeUseCaseProvider, conversationObserverWasRemovedUseCaseProvider, provideResourceProvider, realtimeDataServiceProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, customizeViewUseCaseProvider, getConfigUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, singleUseTokenUseCaseProvider, provideCommentRepositoryProvider, deleteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, provideNetworkErrorHandlerProvider, removeBlitzUseCaseProvider, provideSharedPreferencesProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, provideAuthorizationRepositoryProvider, observeNotificationCounterUseCaseProvider, provideDispatchersProvider, WebSDKProvider_Factory.create(), sSOStartLoginFlowModeUseCaseProvider, viewActionCallbackUseCaseProvider, provideAdditionalConfigurationProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.markedViewedCommentUseCaseProvider = MarkedViewedCommentUseCase_Factory.create(provideCommentRepositoryProvider);
    this.addNewMessagesUseCaseProvider = AddNewMessagesUseCase_Factory.create(provideCommentRepositoryProvider);
    this.loginPromptUseCaseProvider = LoginPromptUseCase_Factory.create(provideSdkManagerProvider);
    // The conversation model takes forty-one providers, ending in the same trailing group. It
    // shares the realtime service, network error handler and additional configuration with the
    // pre-conversation model.
    this.conversationViewModelProvider = ConversationViewModel_Factory.create(markedViewedCommentUseCaseProvider, addNewMessagesUseCaseProvider, readingEventHelperProvider, notificationFeatureAvailabilityUseCaseProvider, loginPromptUseCaseProvider, viewActionCallbackUseCaseProvider, customizeViewUseCaseProvider, getAdProviderTypeUseCaseProvider, shouldShowBannersUseCaseProvider, getRelevantAdsWebViewDataProvider, rankCommentUseCaseProvider, startLoginUIFlowUseCaseProvider, getConversationUseCaseProvider, reportCommentUseCaseProvider, getShareLinkUseCaseProvider, deleteCommentUseCaseProvider, removeTypingUseCaseProvider, getTypingAvailabilityUseCaseProvider, singleUseTokenUseCaseProvider, provideNetworkErrorHandlerProvider, removeBlitzUseCaseProvider, profileFeatureAvailabilityUseCaseProvider, getUserIdUseCaseProvider, getUserSSOKeyUseCaseProvider, getConfigUseCaseProvider, observeNotificationCounterUseCaseProvider, provideCommentRepositoryProvider, provideAuthorizationRepositoryProvider, provideDispatchersProvider, provideSharedPreferencesProvider, provideResourceProvider, WebSDKProvider_Factory.create(), sSOStartLoginFlowModeUseCaseProvider, provideAdditionalConfigurationProvider, realtimeDataServiceProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // CreateCommentUseCase needs sendEventUseCaseProvider, so it must stay below that assignment.
    this.createCommentUseCaseProvider = CreateCommentUseCase_Factory.create(provideCommentRepositoryProvider, provideSharedPreferencesProvider, sendEventUseCaseProvider);
    this.typingCommentUseCaseProvider = TypingCommentUseCase_Factory.create(provideCommentRepositoryProvider, provideSharedPreferencesProvider);
    this.cloudinarySignUseCaseProvider = CloudinarySignUseCase_Factory.create(provideCommentRepositoryProvider);
    // GetConnectNetworksUseCase reads the config repository directly. It feeds the comment
    // creation and login view models.
    this.getConnectNetworksUseCaseProvider = GetConnectNetworksUseCase_Factory.create(provideConfigRepositoryProvider);
    this.enableCreateCommentNewDesignUseCaseProvider = EnableCreateCommentNewDesignUseCase_Factory.create(provideSdkManagerProvider);
    // The Giphy provider use case combines GetConfigUseCase with the SDK manager provider.
    this.getGiphyProviderUseCaseProvider = GetGiphyProviderUseCase_Factory.create(getConfigUseCaseProvider, provideSdkManagerProvider);
    // The comment creation model reaches the comment repository only through the create, typing
    // and Cloudinary-sign use cases, all unscoped.
    this.commentCreationViewModelProvider = CommentCreationViewModel_Factory.create(createCommentUseCaseProvider, provideResourceProvider, provideAuthorizationRepositoryProvider, startLoginUIFlowUseCaseProvider, typingCommentUseCaseProvider, sendErrorEventUseCaseProvider, customizeViewUseCaseProvider, cloudinarySignUseCaseProvider, getConnectNetworksUseCaseProvider, viewActionCallbackUseCaseProvider, enableCreateCommentNewDesignUseCaseProvider, provideSharedPreferencesProvider, provideDispatchersProvider, getConfigUseCaseProvider, getGiphyProviderUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.updateAbTestGroupUseCaseProvider = UpdateAbTestGroupUseCase_Factory.create(provideAbTestGroupRepositoryProvider);
    // The settings model is the only consumer of UpdateAbTestGroupUseCase.
    this.settingsViewModelProvider = SettingsViewModel_Factory.create(provideSharedPreferencesProvider, provideAuthorizationRepositoryProvider, provideDispatchersProvider, provideResourceProvider, getConfigUseCaseProvider, getAdProviderTypeUseCaseProvider, updateAbTestGroupUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // These four profile use cases are unscoped, built over the one shared profile repository, and
    // used only by ProfileViewModel.
    this.getProfileUseCaseProvider = GetProfileUseCase_Factory.create(provideProfileRepositoryProvider);
    this.followUseCaseProvider = FollowUseCase_Factory.create(provideProfileRepositoryProvider);
    this.unFollowUseCaseProvider = UnFollowUseCase_Factory.create(provideProfileRepositoryProvider);
    this.getPostsUseCaseProvider = GetPostsUseCase_Factory.create(provideProfileRepositoryProvider);
    // FormatHelper_Factory.create() has no dependencies; a new factory object is made inline here.
    this.profileViewModelProvider = ProfileViewModel_Factory.create(provideSharedPreferencesProvider, provideAuthorizationRepositoryProvider, provideDispatchersProvider, getConfigUseCaseProvider, sendEventUseCaseProvider, provideResourceProvider, getProfileUseCaseProvider, FormatHelper_Factory.create(), followUseCaseProvider, unFollowUseCaseProvider, getPostsUseCaseProvider, getUserUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // These notification use cases are used only by NotificationsViewModel.
    this.getNotificationsUseCaseProvider = GetNotificationsUseCase_Factory.create(provideNotificationsRepositoryProvider);
    this.markNotificationAsReadUseCaseProvider = MarkNotificationAsReadUseCase_Factory.create(provideNotificationsRepositoryProvider);
    this.notificationsViewModelProvider = NotificationsViewModel_Factory.create(provideSharedPreferencesProvider, provideAuthorizationRepositoryProvider, provideDispatchersProvider, getConfigUseCaseProvider, provideResourceProvider, observeNotificationCounterUseCaseProvider, getNotificationsUseCaseProvider, markNotificationAsReadUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    this.getSocialNetworkUrlUseCaseProvider = GetSocialNetworkUrlUseCase_Factory.create(provideSharedPreferencesProvider, provideResourceProvider);
    this.refreshUserTokenUseCaseProvider = RefreshUserTokenUseCase_Factory.create(provideUserRepositoryProvider, provideAuthorizationRepositoryProvider);
    // RefreshUserTokenUseCase and GetSocialNetworkUrlUseCase are used only by the login model.
    this.loginViewModelProvider = LoginViewModel_Factory.create(provideSharedPreferencesProvider, getConfigUseCaseProvider, provideAuthorizationRepositoryProvider, provideDispatchersProvider, getSocialNetworkUrlUseCaseProvider, sendEventUseCaseProvider, getConnectNetworksUseCaseProvider, provideResourceProvider, refreshUserTokenUseCaseProvider, logoutUseCaseProvider, sendEventUseCaseProvider, sendErrorEventUseCaseProvider, errorEventCreatorProvider, getUserUseCaseProvider, enableLandscapeUseCaseProvider);
    // Seven entries, matching the size given to builder. The map itself is fixed, but each entry's
    // provider is unscoped, so every get() through an entry builds a new view model. A view model
    // class not put here has no entry.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(7).put(PreConversationViewModel.class, (Provider) preConversationViewModelProvider).put(ConversationViewModel.class, (Provider) conversationViewModelProvider).put(CommentCreationViewModel.class, (Provider) commentCreationViewModelProvider).put(SettingsViewModel.class, (Provider) settingsViewModelProvider).put(ProfileViewModel.class, (Provider) profileViewModelProvider).put(NotificationsViewModel.class, (Provider) notificationsViewModelProvider).put(LoginViewModel.class, (Provider) loginViewModelProvider).build();
    // ViewModelFactory receives the map of providers, not view models, so building the factory
    // builds no view model.
    this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Used only by LandaZoAdsScope below.
    this.markAsShownInterstitialForConversationProvider = MarkAsShownInterstitialForConversation_Factory.create(provideAdsRepositoryProvider);
    // Unscoped. Only the first get() through provideAdsManagerProvider builds a LandaZoAdsScope for
    // the shared ads manager.
    this.landaZoAdsScopeProvider = LandaZoAdsScope_Factory.create(provideAdsRepositoryProvider, sendEventUseCaseProvider, getConfigUseCaseProvider, sendErrorEventUseCaseProvider, markAsShownInterstitialForConversationProvider, errorEventCreatorProvider, provideAdProvider, provideResourceProvider, getUserUseCaseProvider);
    // Assigned last because landaZoAdsScopeProvider needs providers from across both initializer
    // methods. Activities and the fragment first reach it through getAdvertisementManager.
    this.provideAdsManagerProvider = DoubleCheck.provider(FlavorAndroidModule_ProvideAdsManagerFactory.create(androidModuleParam, landaZoAdsScopeProvider));
  }

  /**
   * Conversation activities use the second helper. Every activity helper sets the same two
   * members: the shared ViewModelFactory, then a new AdvertisementManager.
   */
  @Override
  public void injectConversationActivity(BaseMvvmActivity<ConversationViewModel> activity) {
    injectBaseMvvmActivity2(activity);
  }

  /**
   * Login activities use the fifth helper.
   */
  @Override
  public void injectLoginActivity(BaseMvvmActivity<LoginViewModel> activity) {
    injectBaseMvvmActivity5(activity);
  }

  /**
   * Settings activities use the first, unnumbered helper.
   */
  @Override
  public void injectSettingsActivity(BaseMvvmActivity<SettingsViewModel> activity) {
    injectBaseMvvmActivity(activity);
  }

  /**
   * Profile activities use the fourth helper.
   */
  @Override
  public void injectProfileActivity(BaseMvvmActivity<ProfileViewModel> activity) {
    injectBaseMvvmActivity4(activity);
  }

  /**
   * Comment creation activities use the third helper.
   */
  @Override
  public void injectCommentCreationActivity(BaseMvvmActivity<CommentCreationViewModel> activity) {
    injectBaseMvvmActivity3(activity);
  }

  /**
   * Notification activities use the sixth helper.
   */
  @Override
  public void injectNotificationActivity(BaseMvvmActivity<NotificationsViewModel> activity) {
    injectBaseMvvmActivity6(activity);
  }

  /**
   * Only PreConversationViewModel fragments can be injected; they go through the fragment helper.
   */
  @Override
  public void injectFragment(BaseMvvmFragment<PreConversationViewModel> fragment) {
    injectBaseMvvmFragment(fragment);
  }

  private BaseMvvmActivity<SettingsViewModel> injectBaseMvvmActivity(
      BaseMvvmActivity<SettingsViewModel> instance) {
    // The factory is set before the ad manager. On the first injection of any screen, the next
    // line builds the shared ads manager.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    // Returns the instance it was given after both members are set; the public caller ignores the
    // result.
    return instance;
  }

  private BaseMvvmActivity<ConversationViewModel> injectBaseMvvmActivity2(
      BaseMvvmActivity<ConversationViewModel> instance) {
    // Same two members as the settings helper, typed for ConversationViewModel.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<CommentCreationViewModel> injectBaseMvvmActivity3(
      BaseMvvmActivity<CommentCreationViewModel> instance) {
    // Same steps, typed for CommentCreationViewModel.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<ProfileViewModel> injectBaseMvvmActivity4(
      BaseMvvmActivity<ProfileViewModel> instance) {
    // Same steps, typed for ProfileViewModel.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<LoginViewModel> injectBaseMvvmActivity5(
      BaseMvvmActivity<LoginViewModel> instance) {
    // Same steps, typed for LoginViewModel.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  private BaseMvvmActivity<NotificationsViewModel> injectBaseMvvmActivity6(
      BaseMvvmActivity<NotificationsViewModel> instance) {
    // Same steps, typed for NotificationsViewModel.
    BaseMvvmActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmActivity_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  private BaseMvvmFragment<PreConversationViewModel> injectBaseMvvmFragment(
      BaseMvvmFragment<PreConversationViewModel> instance) {
    // The fragment counterpart uses BaseMvvmFragment_MembersInjector but sets the same two
    // dependencies as the activities.
    BaseMvvmFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseMvvmFragment_MembersInjector.injectAdvertisementManager(instance, getAdvertisementManager());
    return instance;
  }

  /**
   * Each call builds a new LandaZoCoroutineScope, ReadingEventHelper and lifecycle listener. The
   * realtime service and additional configuration provider are the shared memoized instances.
   * Calling this twice on the same manager replaces the scope with a different object graph.
   */
  private LandaZoSdkManager injectLandaZoSdkManager(LandaZoSdkManager instance) {
    // Passes preferences from a direct module call rather than through
    // provideSharedPreferencesProvider; both reach the same module method.
    LandaZoSdkManager_MembersInjector.injectSharedPreferencesProvider(instance, AndroidModule_ProvideSharedPreferencesFactory.provideSharedPreferences(androidModule));
    // The heaviest step. It builds the full direct-call use case graph described on
    // getLandaZoCoroutineScope.
    LandaZoSdkManager_MembersInjector.injectCoroutineScope(instance, getLandaZoCoroutineScope());
    LandaZoSdkManager_MembersInjector.injectReadingEventHelper(instance, getReadingEventHelper());
    LandaZoSdkManager_MembersInjector.injectApplicationLifecycleListener(instance, getOWApplicationLifecycleListener());
    LandaZoSdkManager_MembersInjector.injectRealtimeDataService(instance, realtimeDataServiceProvider.get());
    // The shared DoubleCheck instance, the same object the two conversation view models receive.
    LandaZoSdkManager_MembersInjector.injectAdditionalConfigurationProvider(instance, provideAdditionalConfigurationProvider.get());
    return instance;
  }

  @Override
  public void injectLandaZo(LandaZoSdkManager landaZoSdkManager) {
    injectLandaZoSdkManager(landaZoSdkManager);
  }

  /**
   * Collects modules for build(). It has no setters for SdkModule or CoroutineModule, so build()
   * always creates fresh ones.
   */
  private static final class Builder implements CoreComponent.Builder {
    /**
     * Required. build() throws IllegalStateException if this is still null.
     */
    private AndroidModule androidModule;

    /**
     * Optional, like the other module fields below. build() substitutes a new default when unset.
     */
    private NetworkModule networkModule;

    private CoreRemoteModule coreRemoteModule;

    private CoreRepositoryModule coreRepositoryModule;

    private CoreServiceModule coreServiceModule;

    private LocalModule localModule;

    @Override
    public Builder androidModule(AndroidModule module) {
      // Rejects null at once with a NullPointerException, so a bad module fails at the setter
      // rather than at build(). Calling the setter twice keeps the last module.
      this.androidModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder networkModule(NetworkModule module) {
      // Same null check as androidModule; a later call replaces the earlier module.
      this.networkModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder remoteModule(CoreRemoteModule module) {
      // Same null check. The setter name differs from the field name, which build() passes on as
      // coreRemoteModule.
      this.coreRemoteModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder repositoryModule(CoreRepositoryModule module) {
      // Same null check, stored as coreRepositoryModule.
      this.coreRepositoryModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder serviceModule(CoreServiceModule module) {
      // Same null check, stored as coreServiceModule.
      this.coreServiceModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public Builder localModule(LocalModule module) {
      // Same null check, stored as localModule.
      this.localModule = Preconditions.checkNotNull(module);
      return this;
    }

    @Override
    public CoreComponent build() {
      // Throws IllegalStateException naming AndroidModule when it was never set; no default exists
      // for it.
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      // Defaults apply only to modules left unset, and they are stored back into the builder. A
      // second build() on the same builder therefore reuses these module objects but still creates
      // a new component graph.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (coreRemoteModule == null) {
        this.coreRemoteModule = new CoreRemoteModule();
      }
      if (coreRepositoryModule == null) {
        this.coreRepositoryModule = new CoreRepositoryModule();
      }
      if (coreServiceModule == null) {
        this.coreServiceModule = new CoreServiceModule();
      }
      if (localModule == null) {
        this.localModule = new LocalModule();
      }
      // The argument order differs from the setters: the service module comes before the remote
      // and repository modules, matching the constructor. Each call returns a new component with
      // its own DoubleCheck-scoped objects.
      return new DaggerCoreComponent(androidModule, new SdkModule(), new CoroutineModule(), networkModule, coreServiceModule, coreRemoteModule, coreRepositoryModule, localModule);
    }
  }
}
