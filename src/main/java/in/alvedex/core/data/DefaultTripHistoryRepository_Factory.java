/*
 * Builds DefaultTripHistoryRepository from two database access objects, trips and outbox, plus the
 * network config, API client and JSON codec. The providers stay unresolved until get(), which
 * pulls all five and constructs a new repository through newInstance.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.database.outbox.OutboxDao;
import in.alvedex.core.database.trip.TripDao;
import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DefaultTripHistoryRepository_Factory implements Factory<DefaultTripHistoryRepository> {
  private final Provider<TripDao> tripsProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<ApiConfig> configProvider;

  private final Provider<FwApi> apiProvider;

  private final Provider<Json> jsonProvider;

  /**
   * Parameter order trips, outbox, config, api, json is shared by create, get and newInstance.
   */
  public DefaultTripHistoryRepository_Factory(Provider<TripDao> tripsProvider,
      Provider<OutboxDao> outboxProvider, Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    this.tripsProvider = tripsProvider;
    this.outboxProvider = outboxProvider;
    this.configProvider = configProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DefaultTripHistoryRepository get() {
    // Both DAO providers are resolved before any network dependency; a throwing provider stops the
    // rest and no repository is produced.
    return newInstance(tripsProvider.get(), outboxProvider.get(), configProvider.get(), apiProvider.get(), jsonProvider.get());
  }

  public static DefaultTripHistoryRepository_Factory create(Provider<TripDao> tripsProvider,
      Provider<OutboxDao> outboxProvider, Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider) {
    return new DefaultTripHistoryRepository_Factory(tripsProvider, outboxProvider, configProvider, apiProvider, jsonProvider);
  }

  /**
   * Accepts already resolved values and skips the providers entirely.
   */
  public static DefaultTripHistoryRepository newInstance(TripDao trips, OutboxDao outbox,
      ApiConfig config, FwApi api, Json json) {
    return new DefaultTripHistoryRepository(trips, outbox, config, api, json);
  }
}
