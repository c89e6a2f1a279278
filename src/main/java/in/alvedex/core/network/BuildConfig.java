package in.alvedex.core.network;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "in.alvedex.core.network";

  public static final String BUILD_TYPE = "debug";

  public static final String API_BASE_URL = "https://api.service.example";

  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";
}
