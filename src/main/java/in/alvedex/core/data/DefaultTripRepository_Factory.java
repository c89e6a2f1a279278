/*
 * Supplies DefaultTripRepository instances backed by a single TripDao, fetched from its provider
 * on every get().
 */
package in.alvedex.core.data;

import dagger.internal.Factory;

import in.alvedex.core.database.trip.TripDao;

import javax.inject.Provider;

public final class DefaultTripRepository_Factory implements Factory<DefaultTripRepository> {
  private final Provider<TripDao> daoProvider;

  public DefaultTripRepository_Factory(Provider<TripDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public DefaultTripRepository get() {
    // Builds a new repository on each call; the DAO's lifetime depends on how its provider is
    // bound.
    return newInstance(daoProvider.get());
  }

  public static DefaultTripRepository_Factory create(Provider<TripDao> daoProvider) {
    return new DefaultTripRepository_Factory(daoProvider);
  }

  public static DefaultTripRepository newInstance(TripDao dao) {
    return new DefaultTripRepository(dao);
  }
}
