package scan

/**
 * A structured barcode value (calendar event, contact, person name) as its parts in order.
 */
data class StructuredInfo(@JvmField val parts: List<Any?>) {
    /**
     * The parts keep their order, and equality compares the list contents.
     */
    constructor(vararg parts: Any?) : this(parts.asList())
}
