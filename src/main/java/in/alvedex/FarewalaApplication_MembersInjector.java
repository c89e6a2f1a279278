/*
 * Fills FarewalaApplication's trips field with a TripRepository taken from a provider.
 */
package in.alvedex;

import dagger.MembersInjector;

import in.alvedex.core.data.TripRepository;

import javax.inject.Provider;

public final class FarewalaApplication_MembersInjector implements MembersInjector<FarewalaApplication> {
  private final Provider<TripRepository> tripsProvider;

  public FarewalaApplication_MembersInjector(Provider<TripRepository> tripsProvider) {
    this.tripsProvider = tripsProvider;
  }

  public static MembersInjector<FarewalaApplication> create(Provider<TripRepository> tripsProvider) {
    return new FarewalaApplication_MembersInjector(tripsProvider);
  }

  @Override
  public void injectMembers(FarewalaApplication instance) {
    // Calls the provider once per injection and hands the assignment to the static helper.
    injectTrips(instance, tripsProvider.get());
  }

  /**
   * Writes the field directly, so trips must stay non-private and reachable from this package for
   * this to compile.
   */
  public static void injectTrips(FarewalaApplication instance, TripRepository trips) {
    instance.trips = trips;
  }
}
