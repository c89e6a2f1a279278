package `in`.alvedex.navigation

import androidx.navigation.NavController

// Bound reference to the `back` extension declared in NavActions.kt.
private class BackReference(private val receiver: NavController) : () -> Unit {
    override fun invoke() {
        receiver.back()
    }
}
