/*
 * Interface with one method that accepts the application object for injection.
 */
package in.alvedex;

public interface FarewalaApplication_GeneratedInjector {
  void injectFarewalaApplication(FarewalaApplication farewalaApplication);
}
