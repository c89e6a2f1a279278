/*
 * Supplies SessionLocalDataSource objects to Dagger by resolving a preferences DataStore from the
 * held provider and passing it to the constructor.
 */
package in.alvedex.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionLocalDataSource_Factory implements Factory<SessionLocalDataSource> {
  private final Provider<DataStore<Preferences>> storeProvider;

  public SessionLocalDataSource_Factory(Provider<DataStore<Preferences>> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public SessionLocalDataSource get() {
    return newInstance(storeProvider.get());
  }

  public static SessionLocalDataSource_Factory create(
      Provider<DataStore<Preferences>> storeProvider) {
    return new SessionLocalDataSource_Factory(storeProvider);
  }

  /**
   * This is the static path for callers that already hold a store, so it skips the provider. get()
   * delegates here after resolving one.
   */
  public static SessionLocalDataSource newInstance(DataStore<Preferences> store) {
    return new SessionLocalDataSource(store);
  }
}
