/*
 * Provides the OkHttpClient to Dagger by resolving an AccessTokenProvider from the held provider
 * and passing it to NetworkModule.okHttp, which returns the client.
 */
package in.alvedex.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import in.alvedex.core.network.AccessTokenProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<AccessTokenProvider> tokensProvider;

  public NetworkModule_OkHttpFactory(Provider<AccessTokenProvider> tokensProvider) {
    this.tokensProvider = tokensProvider;
  }

  @Override
  public OkHttpClient get() {
    return okHttp(tokensProvider.get());
  }

  public static NetworkModule_OkHttpFactory create(Provider<AccessTokenProvider> tokensProvider) {
    return new NetworkModule_OkHttpFactory(tokensProvider);
  }

  public static OkHttpClient okHttp(AccessTokenProvider tokens) {
    // A null result from the module method fails here with a NullPointerException rather than
    // reaching code that injects the client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.okHttp(tokens));
  }
}
