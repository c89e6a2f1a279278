/*
 * Exposes KeyModule.provide() as a Factory<Boolean>, with get() boxing the constant that the
 * static provide() returns.
 */
package in.alvedex.ui.live;

import dagger.internal.Factory;

public final class TripFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TripFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TripFlowViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the single shared instance, created when create() first touches this nested class.
   */
  private static final class InstanceHolder {
    private static final TripFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TripFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
