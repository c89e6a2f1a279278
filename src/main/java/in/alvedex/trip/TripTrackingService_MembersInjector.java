/*
 * Sets the trips field on a TripTrackingService that already exists, drawing from the
 * TripRepository provider each time injectMembers runs. The static injectTrips assigns a
 * repository that the caller already holds.
 */
package in.alvedex.trip;

import dagger.MembersInjector;

import in.alvedex.core.data.TripRepository;

import javax.inject.Provider;

public final class TripTrackingService_MembersInjector implements MembersInjector<TripTrackingService> {
  private final Provider<TripRepository> tripsProvider;

  public TripTrackingService_MembersInjector(Provider<TripRepository> tripsProvider) {
    this.tripsProvider = tripsProvider;
  }

  public static MembersInjector<TripTrackingService> create(Provider<TripRepository> tripsProvider) {
    return new TripTrackingService_MembersInjector(tripsProvider);
  }

  @Override
  public void injectMembers(TripTrackingService instance) {
    // The provider is read once per call, so the provider's scope decides whether separate service
    // instances get the same repository.
    injectTrips(instance, tripsProvider.get());
  }

  public static void injectTrips(TripTrackingService instance, TripRepository trips) {
    // Plain field assignment, so trips has to be visible to this package and must not be private.
    instance.trips = trips;
  }
}
