package `in`.alvedex.core.datastore

import javax.inject.Qualifier

/** Qualifier for the tracking flags DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class TrackingStore
