/*
 * Builds CheckoutViewModel, which takes no dependencies, so create() hands out one shared
 * stateless factory while get() still makes a new view model on each call.
 */
package in.alvedex.ui.onboarding;

import dagger.internal.Factory;

public final class CheckoutViewModel_Factory implements Factory<CheckoutViewModel> {
  @Override
  public CheckoutViewModel get() {
    return newInstance();
  }

  public static CheckoutViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CheckoutViewModel newInstance() {
    return new CheckoutViewModel();
  }

  private static final class InstanceHolder {
    private static final CheckoutViewModel_Factory INSTANCE = new CheckoutViewModel_Factory();
  }
}
