package in.alvedex.core.datastore;

public final class R {
  private R() {
  }
}
