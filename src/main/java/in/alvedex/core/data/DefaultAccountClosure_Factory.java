/*
 * Builds DefaultAccountClosure objects from seven providers: network config, API client, JSON
 * codec, token and session repositories, database and account local store. The constructor only
 * stores the providers. get() resolves all seven and hands them to newInstance, which calls the
 * constructor directly, so each call yields a new object and nothing is cached here.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.database.FwDatabase;
import in.alvedex.core.datastore.AccountLocalDataSource;
import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DefaultAccountClosure_Factory implements Factory<DefaultAccountClosure> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<FwApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<TokenRepository> tokensProvider;

  private final Provider<SessionRepository> sessionsProvider;

  private final Provider<FwDatabase> databaseProvider;

  private final Provider<AccountLocalDataSource> extrasProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public DefaultAccountClosure_Factory(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider,
      Provider<TokenRepository> tokensProvider, Provider<SessionRepository> sessionsProvider,
      Provider<FwDatabase> databaseProvider, Provider<AccountLocalDataSource> extrasProvider) {
    this.configProvider = configProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
    this.tokensProvider = tokensProvider;
    this.sessionsProvider = sessionsProvider;
    this.databaseProvider = databaseProvider;
    this.extrasProvider = extrasProvider;
  }

  @Override
  public DefaultAccountClosure get() {
    // Provider calls run left to right in argument order, so a failure in an earlier one stops the
    // later ones from running.
    return newInstance(configProvider.get(), apiProvider.get(), jsonProvider.get(), tokensProvider.get(), sessionsProvider.get(), databaseProvider.get(), extrasProvider.get());
  }

  public static DefaultAccountClosure_Factory create(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider,
      Provider<TokenRepository> tokensProvider, Provider<SessionRepository> sessionsProvider,
      Provider<FwDatabase> databaseProvider, Provider<AccountLocalDataSource> extrasProvider) {
    return new DefaultAccountClosure_Factory(configProvider, apiProvider, jsonProvider, tokensProvider, sessionsProvider, databaseProvider, extrasProvider);
  }

  /**
   * Static entry that skips the providers, so other wiring can pass ready instances in the order
   * the constructor takes them.
   */
  public static DefaultAccountClosure newInstance(ApiConfig config, FwApi api, Json json,
      TokenRepository tokens, SessionRepository sessions, FwDatabase database,
      AccountLocalDataSource extras) {
    return new DefaultAccountClosure(config, api, json, tokens, sessions, database, extras);
  }
}
