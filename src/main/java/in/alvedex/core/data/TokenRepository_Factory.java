/*
 * Creates TokenRepository from an auth local data source and a java.time.Clock, resolving both
 * providers in that order inside get() and constructing through newInstance.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.datastore.AuthLocalDataSource;

import java.time.Clock;

import javax.inject.Provider;

public final class TokenRepository_Factory implements Factory<TokenRepository> {
  private final Provider<AuthLocalDataSource> localProvider;

  private final Provider<Clock> clockProvider;

  public TokenRepository_Factory(Provider<AuthLocalDataSource> localProvider,
      Provider<Clock> clockProvider) {
    this.localProvider = localProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public TokenRepository get() {
    // Each call yields a new TokenRepository; passing a fixed Clock through newInstance gives it a
    // predictable time source.
    return newInstance(localProvider.get(), clockProvider.get());
  }

  public static TokenRepository_Factory create(Provider<AuthLocalDataSource> localProvider,
      Provider<Clock> clockProvider) {
    return new TokenRepository_Factory(localProvider, clockProvider);
  }

  public static TokenRepository newInstance(AuthLocalDataSource local, Clock clock) {
    return new TokenRepository(local, clock);
  }
}
