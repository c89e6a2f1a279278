package in.alvedex.core.data;

public final class R {
  private R() {}
}
