package `in`.alvedex.core.datastore

import javax.inject.Qualifier

/** Qualifies the session DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class SessionStore
