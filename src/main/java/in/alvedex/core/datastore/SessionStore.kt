package `in`.alvedex.core.datastore

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/** Qualifies the session DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class SessionStore
