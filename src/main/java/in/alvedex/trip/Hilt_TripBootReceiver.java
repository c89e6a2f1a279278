package in.alvedex.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of TripBootReceiver: injects the receiver from the application's component on its first
 * broadcast. The subclass calls super.onReceive before it reads its fields.
 */
public abstract class Hilt_TripBootReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((TripBootReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectTripBootReceiver(UnsafeCasts.<TripBootReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
