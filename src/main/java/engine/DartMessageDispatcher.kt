/*
 * Keeps one handler, and optionally one task queue, per channel name in a concurrent map.
 * sendWithReply looks up the channel, then either answers null at once or calls the handler,
 * inline or on its queue.
 */
package engine

import channel.MessageHandler
import channel.MessageReply
import channel.QueueOptions
import geo.TaskQueueHandle
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Routes each message to the handler of its channel, on that handler's queue where it has one.
 */
class DartMessageDispatcher {
    private val handlers = ConcurrentHashMap<String, Pair<MessageHandler, TaskQueueHandle?>>()

    fun setHandlerOnQueue(channel: String, handler: MessageHandler?, queue: TaskQueueHandle?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = Pair(handler, queue)
    }

    fun sendWithReply(channel: String, message: ByteBuffer?, reply: MessageReply?) {
        val entry = handlers[channel]
        if (entry == null) {
            reply?.reply(null)
            return
        }
        val (handler, queue) = entry
        // A handler always receives a reply object, so a send without one gets a no-op that drops
        // the answer.
        val answer = reply ?: MessageReply {}
        if (queue == null) handler.onMessage(message, answer) else queue.execute { handler.onMessage(message, answer) }
    }

    /**
     * Ignores options. Each call makes a new single-thread executor, so messages on one queue run
     * one at a time in the order sent.
     */
    fun makeTaskQueue(options: QueueOptions): TaskQueueHandle = TaskQueueHandle(Executors.newSingleThreadExecutor())
}
