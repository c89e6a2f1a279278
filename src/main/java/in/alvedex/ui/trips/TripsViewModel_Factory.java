/*
 * Builds TripsViewModel instances from a TripHistoryRepository provider. create() stores the
 * provider, and each get() resolves it and passes the result to newInstance.
 */
package in.alvedex.ui.trips;

import dagger.internal.Factory;

import in.alvedex.core.data.TripHistoryRepository;

import javax.inject.Provider;

public final class TripsViewModel_Factory implements Factory<TripsViewModel> {
  private final Provider<TripHistoryRepository> historyProvider;

  public TripsViewModel_Factory(Provider<TripHistoryRepository> historyProvider) {
    this.historyProvider = historyProvider;
  }

  @Override
  public TripsViewModel get() {
    // The provider is read on every call, so each view model gets whatever the provider's scope
    // yields.
    return newInstance(historyProvider.get());
  }

  public static TripsViewModel_Factory create(Provider<TripHistoryRepository> historyProvider) {
    return new TripsViewModel_Factory(historyProvider);
  }

  /**
   * Builds the view model from a history repository already in hand.
   */
  public static TripsViewModel newInstance(TripHistoryRepository history) {
    return new TripsViewModel(history);
  }
}
