/*
 * Declares the method the component uses to inject a TripBootReceiver's members.
 */
package in.alvedex.trip;

public interface TripBootReceiver_GeneratedInjector {
  void injectTripBootReceiver(TripBootReceiver tripBootReceiver);
}
