/*
 * Sets the trips field on a TripBootReceiver that already exists, taking a value from the
 * TripRepository provider on each injectMembers call. The static injectTrips lets a caller assign
 * the field directly with a repository it already holds.
 */
package in.alvedex.trip;

import dagger.MembersInjector;

import in.alvedex.core.data.TripRepository;

import javax.inject.Provider;

public final class TripBootReceiver_MembersInjector implements MembersInjector<TripBootReceiver> {
  private final Provider<TripRepository> tripsProvider;

  public TripBootReceiver_MembersInjector(Provider<TripRepository> tripsProvider) {
    this.tripsProvider = tripsProvider;
  }

  public static MembersInjector<TripBootReceiver> create(Provider<TripRepository> tripsProvider) {
    return new TripBootReceiver_MembersInjector(tripsProvider);
  }

  @Override
  public void injectMembers(TripBootReceiver instance) {
    // get() runs on every injection, so the provider's own scope decides whether two receivers
    // share one repository.
    injectTrips(instance, tripsProvider.get());
  }

  public static void injectTrips(TripBootReceiver instance, TripRepository trips) {
    // Assigns the field directly, so trips must not be private and must be reachable from this
    // package.
    instance.trips = trips;
  }
}
