/*
 * Supplies ApiConfig to Dagger straight from NetworkModule.apiConfig. It needs no dependencies and
 * checks the result for null.
 */
package in.alvedex.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import in.alvedex.core.network.ApiConfig;

public final class NetworkModule_ApiConfigFactory implements Factory<ApiConfig> {
  @Override
  public ApiConfig get() {
    return apiConfig();
  }

  public static NetworkModule_ApiConfigFactory create() {
    // The holder class is initialised on first use, so every create() returns the same shared
    // factory object.
    return InstanceHolder.INSTANCE;
  }

  public static ApiConfig apiConfig() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.apiConfig());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ApiConfigFactory INSTANCE = new NetworkModule_ApiConfigFactory();
  }
}
