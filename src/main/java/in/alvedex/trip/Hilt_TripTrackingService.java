/*
 * Holds the Hilt component of the trip tracking service and injects the service's fields once.
 * componentManager is created lazily with double-checked locking on a volatile field, so every
 * thread sees the same manager. generatedComponent goes through that manager, and inject casts the
 * component to the service's injector.
 */
package in.alvedex.trip;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of TripTrackingService: injects the service in onCreate, before the subclass's onCreate
 * body runs, through the service component.
 */
public abstract class Hilt_TripTrackingService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the fields are set before any framework or
    // subclass work that follows.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Subclasses can override this to supply another manager; it is called at most once, under the
   * lock.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so any later call to inject does nothing.
      injected = true;
      ((TripTrackingService_GeneratedInjector) this.generatedComponent()).injectTripTrackingService(UnsafeCasts.<TripTrackingService>unsafeCast(this));
    }
  }
}
