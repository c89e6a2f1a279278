/*
 * Builds AppViewModel instances from three providers, one each for sessions, authentication and
 * account closure. create() only stores the providers, so nothing is resolved until get() runs.
 * Each get() pulls one value from every provider and hands them to newInstance, which runs the
 * constructor.
 */
package in.alvedex.ui.app;

import dagger.internal.Factory;

import in.alvedex.core.data.AccountClosure;
import in.alvedex.core.data.AuthRepository;
import in.alvedex.core.data.SessionRepository;

import javax.inject.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<SessionRepository> sessionsProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<AccountClosure> accountClosureProvider;

  public AppViewModel_Factory(Provider<SessionRepository> sessionsProvider,
      Provider<AuthRepository> authProvider, Provider<AccountClosure> accountClosureProvider) {
    this.sessionsProvider = sessionsProvider;
    this.authProvider = authProvider;
    this.accountClosureProvider = accountClosureProvider;
  }

  @Override
  public AppViewModel get() {
    // Providers are read in parameter order (sessions, auth, accountClosure); if one throws, the
    // later ones are not called and no view model is built.
    return newInstance(sessionsProvider.get(), authProvider.get(), accountClosureProvider.get());
  }

  public static AppViewModel_Factory create(Provider<SessionRepository> sessionsProvider,
      Provider<AuthRepository> authProvider, Provider<AccountClosure> accountClosureProvider) {
    return new AppViewModel_Factory(sessionsProvider, authProvider, accountClosureProvider);
  }

  /**
   * Builds the view model straight from given values, so no providers are needed.
   */
  public static AppViewModel newInstance(SessionRepository sessions, AuthRepository auth,
      AccountClosure accountClosure) {
    return new AppViewModel(sessions, auth, accountClosure);
  }
}
