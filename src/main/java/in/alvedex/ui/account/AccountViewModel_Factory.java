/*
 * Builds AccountViewModel instances from a SessionRepository provider and an
 * AccountLocalDataSource provider. create() only stores the two providers. Each get() resolves
 * both and passes them to newInstance, which calls the constructor.
 */
package in.alvedex.ui.account;

import dagger.internal.Factory;

import in.alvedex.core.data.SessionRepository;
import in.alvedex.core.datastore.AccountLocalDataSource;

import javax.inject.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<SessionRepository> sessionsProvider;

  private final Provider<AccountLocalDataSource> extrasProvider;

  public AccountViewModel_Factory(Provider<SessionRepository> sessionsProvider,
      Provider<AccountLocalDataSource> extrasProvider) {
    this.sessionsProvider = sessionsProvider;
    this.extrasProvider = extrasProvider;
  }

  @Override
  public AccountViewModel get() {
    // Arguments are resolved in constructor order, sessions then extras; each call returns a new
    // view model.
    return newInstance(sessionsProvider.get(), extrasProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<SessionRepository> sessionsProvider,
      Provider<AccountLocalDataSource> extrasProvider) {
    return new AccountViewModel_Factory(sessionsProvider, extrasProvider);
  }

  /**
   * Builds the view model from values that are already resolved, with no providers involved.
   */
  public static AccountViewModel newInstance(SessionRepository sessions,
      AccountLocalDataSource extras) {
    return new AccountViewModel(sessions, extras);
  }
}
