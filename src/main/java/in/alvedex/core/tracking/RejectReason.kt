/*
 * Lists the five reasons an IngestResult can carry for a sample.
 */
package `in`.alvedex.core.tracking

enum class RejectReason { Accuracy, Jump, Stationary, Stale, Duplicate }
