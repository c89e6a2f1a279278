/*
 * Declares the method the component uses to inject a TripTrackingService's members.
 */
package in.alvedex.trip;

public interface TripTrackingService_GeneratedInjector {
  void injectTripTrackingService(TripTrackingService tripTrackingService);
}
