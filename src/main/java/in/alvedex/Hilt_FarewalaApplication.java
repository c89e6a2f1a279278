/*
 * Builds the application-wide component on first request, from a supplier that hands it this
 * application as its context. In onCreate it fills the application's injected fields from that
 * component before the platform's own onCreate runs. The manager is the single holder of the
 * component, and both generatedComponent and hiltInternalInject reach it through
 * componentManager().
 */
package in.alvedex;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of FarewalaApplication: owns the application-wide graph and injects the application's
 * fields before its onCreate body runs.
 */
public abstract class Hilt_FarewalaApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so any later call to hiltInternalInject returns without touching the
   * fields again.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerFarewalaApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_FarewalaApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the trips field is already set when any later
    // onCreate code reads it.
    hiltInternalInject();
    super.onCreate();
  }

  /**
   * Injects once; the cast holds because FarewalaApplication is the only subclass.
   */
  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((FarewalaApplication_GeneratedInjector) generatedComponent()).injectFarewalaApplication(UnsafeCasts.<FarewalaApplication>unsafeCast(this));
    }
  }
}
