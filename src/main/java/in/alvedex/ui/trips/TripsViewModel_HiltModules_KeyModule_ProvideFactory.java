/*
 * Wraps KeyModule.provide() as a Factory<Boolean>; get() returns the boxed constant from the
 * static provide().
 */
package in.alvedex.ui.trips;

import dagger.internal.Factory;

public final class TripsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TripsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TripsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder creates the single shared factory the first time create() is called.
   */
  private static final class InstanceHolder {
    private static final TripsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TripsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
