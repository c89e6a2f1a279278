/*
 * Interface with one method that receives a MainActivity to inject.
 */
package in.alvedex;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
