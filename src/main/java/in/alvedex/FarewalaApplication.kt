package `in`.alvedex

import dagger.hilt.android.HiltAndroidApp
import `in`.alvedex.core.data.TripRepository
import javax.inject.Inject

/** The application: root of the Hilt graph. */
@HiltAndroidApp
class FarewalaApplication : Hilt_FarewalaApplication() {
    // Set by FarewalaApplication_MembersInjector, which writes the field directly.
    @Inject lateinit var trips: TripRepository
}
