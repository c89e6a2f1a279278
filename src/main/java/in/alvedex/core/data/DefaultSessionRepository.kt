/*
 * Exposes the local data source's session flow unchanged and applies each update as a locked read,
 * transform and save that returns the saved state.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.datastore.SessionLocalDataSource
import `in`.alvedex.core.model.SessionState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Every write is serialised so two callers can't interleave read-modify-write and clobber each
 * other.
 */
@Singleton
class DefaultSessionRepository @Inject constructor(
    private val local: SessionLocalDataSource,
) : SessionRepository {

    /**
     * Guards only update; collectors of session never take this lock.
     */
    private val writes = Mutex()

    override val session: Flow<SessionState> = local.session

    override suspend fun update(transform: (SessionState) -> SessionState): SessionState = writes.withLock {
        // Takes one snapshot from the flow instead of collecting it.
        val current = local.session.first()
        val next = transform(current)
        local.save(next)
        // Returns the transformed value without reading storage again.
        next
    }
}
