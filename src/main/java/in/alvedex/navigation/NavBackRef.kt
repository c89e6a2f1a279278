package `in`.alvedex.navigation

import androidx.navigation.NavController
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to back() with the controller as receiver. Instances compare equal for the same
 * controller.
 */
internal class NavBackRef(controller: NavController) : FunctionReferenceImpl(
    0,
    controller,
    // The file facade class is not visible from Kotlin, so it is looked up by name.
    Class.forName("in.alvedex.navigation.NavActionsKt"),
    "back",
    "back(Landroidx/navigation/NavController;)V",
    1,
), () -> Unit {
    override operator fun invoke() {
        back(receiver as NavController)
    }
}
