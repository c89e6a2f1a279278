package `in`.alvedex.core.datastore

import javax.inject.Qualifier

/** Qualifier for the auth DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthStore
