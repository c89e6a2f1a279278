/*
 * Creates DefaultFastagRepository objects from a config, an API client and a JSON codec, each
 * drawn from its provider when get() is called; newInstance holds the one constructor call.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DefaultFastagRepository_Factory implements Factory<DefaultFastagRepository> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<FwApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public DefaultFastagRepository_Factory(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    this.configProvider = configProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DefaultFastagRepository get() {
    // Calls each of the three providers once per request, so every returned repository is new.
    return newInstance(configProvider.get(), apiProvider.get(), jsonProvider.get());
  }

  public static DefaultFastagRepository_Factory create(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    return new DefaultFastagRepository_Factory(configProvider, apiProvider, jsonProvider);
  }

  /**
   * Usable without providers when the three values are already at hand.
   */
  public static DefaultFastagRepository newInstance(ApiConfig config, FwApi api, Json json) {
    return new DefaultFastagRepository(config, api, json);
  }
}
