/*
 * Supplies AuthLocalDataSource objects to Dagger, each wrapping a preferences DataStore that is
 * resolved from the held provider when get() runs.
 */
package in.alvedex.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthLocalDataSource_Factory implements Factory<AuthLocalDataSource> {
  private final Provider<DataStore<Preferences>> storeProvider;

  public AuthLocalDataSource_Factory(Provider<DataStore<Preferences>> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public AuthLocalDataSource get() {
    // Every call resolves the provider again and constructs a new data source, because no instance
    // is kept here.
    return newInstance(storeProvider.get());
  }

  public static AuthLocalDataSource_Factory create(Provider<DataStore<Preferences>> storeProvider) {
    return new AuthLocalDataSource_Factory(storeProvider);
  }

  public static AuthLocalDataSource newInstance(DataStore<Preferences> store) {
    return new AuthLocalDataSource(store);
  }
}
