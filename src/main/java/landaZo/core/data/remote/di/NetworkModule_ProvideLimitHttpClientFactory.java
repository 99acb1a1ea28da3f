/*
 * Builds a second OkHttpClient binding that differs from NetworkModule_ProvideHttpClientFactory by
 * also requiring a LimitInterceptor. get resolves the logging, header, error-handling,
 * authentication and limit providers in that order, then hands the five values to the static
 * provideLimitHttpClient, which calls NetworkModule.provideLimitHttpClient and refuses a null
 * result. The header and error-handling arguments come in the opposite order from
 * provideHttpClient, matching this module method's own parameter list, so edits to either
 * signature must keep the positions aligned. No client is kept here, and each get goes back to the
 * module.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import landaZo.core.data.api.interceptor.AuthenticationInterceptor;
import landaZo.core.data.api.interceptor.ErrorHandlingInterceptor;
import landaZo.core.data.api.interceptor.HeaderInterceptor;
import landaZo.core.data.api.interceptor.LimitInterceptor;

public final class NetworkModule_ProvideLimitHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

  private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  private final Provider<LimitInterceptor> limitInterceptorProvider;

  /**
   * Stores all six references unchecked, so a null provider only fails at the first get.
   */
  public NetworkModule_ProvideLimitHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LimitInterceptor> limitInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.errorHandlingInterceptorProvider = errorHandlingInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    this.limitInterceptorProvider = limitInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right, so a provider that throws stops the later ones,
    // limitInterceptorProvider included, from being resolved and prevents the module call.
    return provideLimitHttpClient(module, loggingInterceptorProvider.get(), headerInterceptorProvider.get(), errorHandlingInterceptorProvider.get(), authenticationInterceptorProvider.get(), limitInterceptorProvider.get());
  }

  public static NetworkModule_ProvideLimitHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LimitInterceptor> limitInterceptorProvider) {
    return new NetworkModule_ProvideLimitHttpClientFactory(module, loggingInterceptorProvider, headerInterceptorProvider, errorHandlingInterceptorProvider, authenticationInterceptorProvider, limitInterceptorProvider);
  }

  /**
   * Can be called with interceptors already in hand, without any provider, and a null from the
   * module becomes a NullPointerException with the given message.
   */
  public static OkHttpClient provideLimitHttpClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor, HeaderInterceptor headerInterceptor,
      ErrorHandlingInterceptor errorHandlingInterceptor,
      AuthenticationInterceptor authenticationInterceptor,
      LimitInterceptor limitInterceptor) {
    return Preconditions.checkNotNull(instance.provideLimitHttpClient(loggingInterceptor, headerInterceptor, errorHandlingInterceptor, authenticationInterceptor, limitInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
