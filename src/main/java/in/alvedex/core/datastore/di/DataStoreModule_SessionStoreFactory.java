/*
 * Provides the session preferences DataStore to Dagger by feeding a Context from the held provider
 * into DataStoreModule.sessionStore, with a null check on what comes back.
 */
package in.alvedex.core.datastore.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreModule_SessionStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_SessionStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // The Context is resolved again on every call and the module method is invoked each time,
    // because this factory stores nothing.
    return sessionStore(contextProvider.get());
  }

  public static DataStoreModule_SessionStoreFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_SessionStoreFactory(contextProvider);
  }

  public static DataStore<Preferences> sessionStore(Context context) {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.sessionStore(context));
  }
}
