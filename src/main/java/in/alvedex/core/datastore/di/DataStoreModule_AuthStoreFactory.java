/*
 * Provides the auth preferences DataStore to Dagger. It resolves a Context from the held provider
 * and calls DataStoreModule.authStore, then checks the result for null.
 */
package in.alvedex.core.datastore.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_AuthStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_AuthStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return authStore(contextProvider.get());
  }

  public static DataStoreModule_AuthStoreFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_AuthStoreFactory(contextProvider);
  }

  public static DataStore<Preferences> authStore(Context context) {
    // A null return from the module method raises a NullPointerException at this point rather than
    // being handed to code that injects the store.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.authStore(context));
  }
}
