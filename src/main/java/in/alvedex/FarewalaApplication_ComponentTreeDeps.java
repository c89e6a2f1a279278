/*
 * Empty final class with no fields, methods or nested types.
 */
package in.alvedex;

public final class FarewalaApplication_ComponentTreeDeps {
}
