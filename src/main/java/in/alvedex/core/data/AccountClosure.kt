package `in`.alvedex.core.data

/** Closes the driver's account: on the server first, then everything this device holds. */
interface AccountClosure {
    suspend fun deleteAccount(): DeleteAccountResult
}
