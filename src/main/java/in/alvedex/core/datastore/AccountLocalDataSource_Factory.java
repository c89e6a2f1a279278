/*
 * Supplies AccountLocalDataSource objects to Dagger, each built around a preferences DataStore
 * that is fetched from the held provider at call time.
 */
package in.alvedex.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountLocalDataSource_Factory implements Factory<AccountLocalDataSource> {
  private final Provider<DataStore<Preferences>> storeProvider;

  public AccountLocalDataSource_Factory(Provider<DataStore<Preferences>> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public AccountLocalDataSource get() {
    // The store is fetched on every call and a fresh data source is constructed each time, because
    // this class caches nothing.
    return newInstance(storeProvider.get());
  }

  public static AccountLocalDataSource_Factory create(
      Provider<DataStore<Preferences>> storeProvider) {
    return new AccountLocalDataSource_Factory(storeProvider);
  }

  public static AccountLocalDataSource newInstance(DataStore<Preferences> store) {
    return new AccountLocalDataSource(store);
  }
}
