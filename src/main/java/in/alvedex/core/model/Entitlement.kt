/*
 * Declares four entitlement states, in order Trial, Active, Grace, Expired.
 */
package `in`.alvedex.core.model

enum class Entitlement { Trial, Active, Grace, Expired }
