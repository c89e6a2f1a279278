/*
 * A Dagger factory for the Json instance: get and the static json() both call NetworkModule.json()
 * and reject a null result through checkNotNullFromProvides. The factory instance comes from a
 * holder class, built on first use of create.
 */
package in.alvedex.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class NetworkModule_JsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return json();
  }

  public static NetworkModule_JsonFactory create() {
    // The factory has no dependencies, so one shared instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static Json json() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.json());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_JsonFactory INSTANCE = new NetworkModule_JsonFactory();
  }
}
