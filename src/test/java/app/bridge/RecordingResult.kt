package app.bridge

import results.ChannelResult

/** A channel result that records each answer: a success's value, an error's code, or "notImplemented". */
class RecordingResult : ChannelResult {
    val answers = ArrayList<Any?>()

    override fun success(result: Any?) {
        answers.add(result)
    }

    /**
     * Only the code is recorded, so tests compare error codes alone.
     */
    override fun error(code: String, message: String?, details: Any?) {
        answers.add(code)
    }

    override fun notImplemented() {
        answers.add("notImplemented")
    }
}
