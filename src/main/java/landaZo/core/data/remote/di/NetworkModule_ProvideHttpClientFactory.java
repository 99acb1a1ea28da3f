/*
 * Builds the OkHttpClient binding from a NetworkModule and four interceptor providers. get
 * resolves the logging, error-handling, header and authentication interceptors, in that order,
 * then passes them to the static provideHttpClient, which calls the module's method and rejects a
 * null result. Nothing is cached here, so each get call resolves the interceptors and asks the
 * module for a client again.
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

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider;

  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * Holds the module and providers as passed, without null checks, so a missing one surfaces as a
   * NullPointerException on the first get.
   */
  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.errorHandlingInterceptorProvider = errorHandlingInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates these arguments left to right, so if one provider throws, the providers after
    // it are never called and the module method is not reached.
    return provideHttpClient(module, loggingInterceptorProvider.get(), errorHandlingInterceptorProvider.get(), headerInterceptorProvider.get(), authenticationInterceptorProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ErrorHandlingInterceptor> errorHandlingInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, loggingInterceptorProvider, errorHandlingInterceptorProvider, headerInterceptorProvider, authenticationInterceptorProvider);
  }

  /**
   * Can be called directly with interceptors that already exist, bypassing the providers, and
   * Preconditions.checkNotNull throws a NullPointerException carrying the message when the module
   * returns null.
   */
  public static OkHttpClient provideHttpClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor,
      ErrorHandlingInterceptor errorHandlingInterceptor, HeaderInterceptor headerInterceptor,
      AuthenticationInterceptor authenticationInterceptor) {
    return Preconditions.checkNotNull(instance.provideHttpClient(loggingInterceptor, errorHandlingInterceptor, headerInterceptor, authenticationInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
