package `in`.alvedex.navigation

import androidx.navigation.NavController
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the `back` extension declared in NavActions.kt (file facade NavActionsKt).
private class BackReference(receiver: NavController) :
    FunctionReferenceImpl(
        0,
        receiver,
        Class.forName("in.alvedex.navigation.NavActionsKt"),
        "back",
        "back(Landroidx/navigation/NavController;)V",
        1,
    ),
    Function0<Unit> {
    /**
     * The receiver is stored untyped, so it is cast back to NavController before calling back.
     */
    override fun invoke() {
        (receiver as NavController).back()
    }
}
