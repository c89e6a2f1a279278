/*
 * Supplies TrackingLocalDataSource objects to Dagger by resolving a preferences DataStore from the
 * held provider and handing it to the constructor.
 */
package in.alvedex.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackingLocalDataSource_Factory implements Factory<TrackingLocalDataSource> {
  private final Provider<DataStore<Preferences>> storeProvider;

  public TrackingLocalDataSource_Factory(Provider<DataStore<Preferences>> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public TrackingLocalDataSource get() {
    // Each call resolves the store and creates a separate data source, because this factory holds
    // no cached result.
    return newInstance(storeProvider.get());
  }

  public static TrackingLocalDataSource_Factory create(
      Provider<DataStore<Preferences>> storeProvider) {
    return new TrackingLocalDataSource_Factory(storeProvider);
  }

  public static TrackingLocalDataSource newInstance(DataStore<Preferences> store) {
    return new TrackingLocalDataSource(store);
  }
}
