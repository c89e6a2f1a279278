/*
 * Tells Hilt which concrete class to supply app-wide whenever code asks for one of the data-layer
 * interfaces, and supplies a UTC clock. The abstract @Binds methods have no bodies. Dagger
 * generates the wiring from their parameter and return types, so each implementation class must
 * itself be injectable.
 */
package `in`.alvedex.core.data.di

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import `in`.alvedex.core.data.AccountClosure
import `in`.alvedex.core.data.AuthRepository
import `in`.alvedex.core.data.DefaultAccountClosure
import `in`.alvedex.core.data.DefaultAuthRepository
import `in`.alvedex.core.data.DefaultFastagRepository
import `in`.alvedex.core.data.DefaultInvoiceRepository
import `in`.alvedex.core.data.DefaultSessionRepository
import `in`.alvedex.core.data.DefaultTripHistoryRepository
import `in`.alvedex.core.data.DefaultTripRepository
import `in`.alvedex.core.data.FastagRepository
import `in`.alvedex.core.data.InvoiceRepository
import `in`.alvedex.core.data.SessionRepository
import `in`.alvedex.core.data.TokenRepository
import `in`.alvedex.core.data.TripHistoryRepository
import `in`.alvedex.core.data.TripRepository
import `in`.alvedex.core.network.AccessTokenProvider
import java.time.Clock

@Module
@InstallIn(SingletonComponent::class)
abstract class DataModule {

    @Binds
    abstract fun sessionRepository(impl: DefaultSessionRepository): SessionRepository

    @Binds
    abstract fun tripHistoryRepository(impl: DefaultTripHistoryRepository): TripHistoryRepository

    @Binds
    abstract fun tripRepository(impl: DefaultTripRepository): TripRepository

    /**
     * Exposes TokenRepository under the network layer's AccessTokenProvider type, so code that
     * asks only for that interface receives the token store.
     */
    @Binds
    abstract fun accessTokenProvider(impl: TokenRepository): AccessTokenProvider

    @Binds
    abstract fun authRepository(impl: DefaultAuthRepository): AuthRepository

    @Binds
    abstract fun fastagRepository(impl: DefaultFastagRepository): FastagRepository

    @Binds
    abstract fun invoiceRepository(impl: DefaultInvoiceRepository): InvoiceRepository

    @Binds
    abstract fun accountClosure(impl: DefaultAccountClosure): AccountClosure

    companion object {
        @Provides
        fun clock(): Clock = Clock.systemUTC()
    }
}
