/*
 * Provides FwApi to Dagger by resolving an ApiConfig, an OkHttpClient and a Json instance from its
 * three providers and passing them to NetworkModule.fwApi. The result of that call is checked for
 * null.
 */
package in.alvedex.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class NetworkModule_FwApiFactory implements Factory<FwApi> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public NetworkModule_FwApiFactory(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public FwApi get() {
    // On each call the providers are resolved left to right, config then client then json. Because
    // nothing is cached, every get() calls the module again.
    return fwApi(configProvider.get(), clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_FwApiFactory create(Provider<ApiConfig> configProvider,
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_FwApiFactory(configProvider, clientProvider, jsonProvider);
  }

  public static FwApi fwApi(ApiConfig config, OkHttpClient client, Json json) {
    // A null FwApi from the module raises a NullPointerException here instead of reaching the code
    // that injects it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.fwApi(config, client, json));
  }
}
