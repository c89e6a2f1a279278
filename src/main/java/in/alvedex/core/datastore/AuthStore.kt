package `in`.alvedex.core.datastore

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/** Qualifier for the auth DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthStore
