/*
 * Produces DefaultInvoiceRepository instances with the same three dependency types as
 * DefaultFastagRepository_Factory: API config, API client and JSON codec. get() resolves them and
 * passes them to newInstance, which constructs the repository.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DefaultInvoiceRepository_Factory implements Factory<DefaultInvoiceRepository> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<FwApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public DefaultInvoiceRepository_Factory(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    this.configProvider = configProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DefaultInvoiceRepository get() {
    // No caching: each call resolves config, api and json again and builds a new repository.
    return newInstance(configProvider.get(), apiProvider.get(), jsonProvider.get());
  }

  public static DefaultInvoiceRepository_Factory create(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    return new DefaultInvoiceRepository_Factory(configProvider, apiProvider, jsonProvider);
  }

  /**
   * Direct construction path taking already resolved values in constructor order.
   */
  public static DefaultInvoiceRepository newInstance(ApiConfig config, FwApi api, Json json) {
    return new DefaultInvoiceRepository(config, api, json);
  }
}
