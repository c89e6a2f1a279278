package `in`.alvedex.core.datastore

import javax.inject.Qualifier

/** Qualifier for the account-extras Preferences DataStore. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AccountStore
