/*
 * Creates DefaultSessionRepository from one SessionLocalDataSource provider, resolving it on each
 * get() and passing it through newInstance to the constructor.
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.datastore.SessionLocalDataSource;

import javax.inject.Provider;

public final class DefaultSessionRepository_Factory implements Factory<DefaultSessionRepository> {
  private final Provider<SessionLocalDataSource> localProvider;

  public DefaultSessionRepository_Factory(Provider<SessionLocalDataSource> localProvider) {
    this.localProvider = localProvider;
  }

  @Override
  public DefaultSessionRepository get() {
    // Each call resolves the local source again and builds a new repository around it.
    return newInstance(localProvider.get());
  }

  /**
   * Static creator equivalent to calling the constructor.
   */
  public static DefaultSessionRepository_Factory create(
      Provider<SessionLocalDataSource> localProvider) {
    return new DefaultSessionRepository_Factory(localProvider);
  }

  public static DefaultSessionRepository newInstance(SessionLocalDataSource local) {
    return new DefaultSessionRepository(local);
  }
}
