package calls

/**
 * A call or message that came in on a channel; [reply] hands its answer back.
 */
class ChannelCall(@JvmField val method: String?, private val onReply: (Any?) -> Unit) {
    /**
     * Each call runs onReply again, so a second answer is not blocked.
     */
    fun reply(reply: Any?) {
        onReply(reply)
    }
}
