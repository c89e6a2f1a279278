/*
 * Provides the account preferences DataStore to Dagger by passing a Context from the held provider
 * into DataStoreModule.accountStore. The returned store is then checked for null.
 */
package in.alvedex.core.datastore.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_AccountStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_AccountStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return accountStore(contextProvider.get());
  }

  public static DataStoreModule_AccountStoreFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_AccountStoreFactory(contextProvider);
  }

  public static DataStore<Preferences> accountStore(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null. A
    // null store therefore fails here instead of later inside a consumer.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.accountStore(context));
  }
}
