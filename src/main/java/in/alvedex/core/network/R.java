package in.alvedex.core.network;

public final class R {
  private R() {
  }
}
