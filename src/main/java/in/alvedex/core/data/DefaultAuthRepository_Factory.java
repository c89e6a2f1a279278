/*
 * Supplies DefaultAuthRepository instances from five providers: config, API client, JSON codec,
 * token repository and session repository. get() pulls each provider once and passes the values
 * through newInstance to the constructor, producing a distinct repository on every call.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.network.ApiConfig;
import in.alvedex.core.network.FwApi;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class DefaultAuthRepository_Factory implements Factory<DefaultAuthRepository> {
  private final Provider<ApiConfig> configProvider;

  private final Provider<FwApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<TokenRepository> tokensProvider;

  private final Provider<SessionRepository> sessionsProvider;

  /**
   * Holds the providers unresolved; resolution waits until get().
   */
  public DefaultAuthRepository_Factory(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider,
      Provider<TokenRepository> tokensProvider, Provider<SessionRepository> sessionsProvider) {
    this.configProvider = configProvider;
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
    this.tokensProvider = tokensProvider;
    this.sessionsProvider = sessionsProvider;
  }

  @Override
  public DefaultAuthRepository get() {
    // Resolution runs config, api, json, tokens, sessions; if a provider throws, the later ones
    // are not called and no repository is built.
    return newInstance(configProvider.get(), apiProvider.get(), jsonProvider.get(), tokensProvider.get(), sessionsProvider.get());
  }

  /**
   * Static creator mirroring the constructor, for obtaining a factory without calling new.
   */
  public static DefaultAuthRepository_Factory create(Provider<ApiConfig> configProvider,
      Provider<FwApi> apiProvider, Provider<Json> jsonProvider,
      Provider<TokenRepository> tokensProvider, Provider<SessionRepository> sessionsProvider) {
    return new DefaultAuthRepository_Factory(configProvider, apiProvider, jsonProvider, tokensProvider, sessionsProvider);
  }

  public static DefaultAuthRepository newInstance(ApiConfig config, FwApi api, Json json,
      TokenRepository tokens, SessionRepository sessions) {
    return new DefaultAuthRepository(config, api, json, tokens, sessions);
  }
}
