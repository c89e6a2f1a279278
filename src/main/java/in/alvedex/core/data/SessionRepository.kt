package `in`.alvedex.core.data

import `in`.alvedex.core.model.SessionState
import kotlinx.coroutines.flow.Flow

/**
 * Holds the [SessionState].
 */
interface SessionRepository {

    /** The session as an observable stream. */
    val session: Flow<SessionState>

    /**
     * Applies [transform] to the current session and returns the resulting state.
     */
    suspend fun update(transform: (SessionState) -> SessionState): SessionState
}
