/*
 * Holds a value whose writes other threads see at once, because the field is volatile.
 */
package values

class PendingValue(@Volatile @JvmField var value: Any?)
