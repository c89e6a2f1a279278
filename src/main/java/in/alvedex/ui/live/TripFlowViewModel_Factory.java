/*
 * Builds TripFlowViewModel instances from four providers: trips, tracking preferences, fastag and
 * invoices. create() keeps the providers without resolving them. Each get() resolves all four in
 * turn and passes the values to newInstance, which calls the constructor, so every get() returns a
 * new view model.
 */
package in.alvedex.ui.live;

import dagger.internal.Factory;

import in.alvedex.core.data.FastagRepository;
import in.alvedex.core.data.InvoiceRepository;
import in.alvedex.core.data.TripRepository;
import in.alvedex.core.datastore.TrackingLocalDataSource;

import javax.inject.Provider;

public final class TripFlowViewModel_Factory implements Factory<TripFlowViewModel> {
  private final Provider<TripRepository> tripsProvider;

  private final Provider<TrackingLocalDataSource> trackingPrefsProvider;

  private final Provider<FastagRepository> fastagProvider;

  private final Provider<InvoiceRepository> invoicesProvider;

  public TripFlowViewModel_Factory(Provider<TripRepository> tripsProvider,
      Provider<TrackingLocalDataSource> trackingPrefsProvider,
      Provider<FastagRepository> fastagProvider, Provider<InvoiceRepository> invoicesProvider) {
    this.tripsProvider = tripsProvider;
    this.trackingPrefsProvider = trackingPrefsProvider;
    this.fastagProvider = fastagProvider;
    this.invoicesProvider = invoicesProvider;
  }

  @Override
  public TripFlowViewModel get() {
    // Resolution order is trips, trackingPrefs, fastag, invoices; an exception from one provider
    // skips the later ones and nothing is constructed.
    return newInstance(tripsProvider.get(), trackingPrefsProvider.get(), fastagProvider.get(), invoicesProvider.get());
  }

  public static TripFlowViewModel_Factory create(Provider<TripRepository> tripsProvider,
      Provider<TrackingLocalDataSource> trackingPrefsProvider,
      Provider<FastagRepository> fastagProvider, Provider<InvoiceRepository> invoicesProvider) {
    return new TripFlowViewModel_Factory(tripsProvider, trackingPrefsProvider, fastagProvider, invoicesProvider);
  }

  /**
   * Needs no providers, so the view model can be built from repositories that the caller
   * constructs.
   */
  public static TripFlowViewModel newInstance(TripRepository trips,
      TrackingLocalDataSource trackingPrefs, FastagRepository fastag, InvoiceRepository invoices) {
    return new TripFlowViewModel(trips, trackingPrefs, fastag, invoices);
  }
}
