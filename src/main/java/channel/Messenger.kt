/*
 * Declares the message channel contract: a Messenger sends byte messages by channel name and keeps
 * one MessageHandler per channel, which answers through a MessageReply.
 */
package channel

import calls.ChannelCall
import geo.TaskQueueHandle
import results.ChannelResult
import java.nio.ByteBuffer

interface Messenger {
    fun send(channel: String, message: ByteBuffer?)
    fun sendWithReply(channel: String, message: ByteBuffer?, reply: MessageReply?)
    fun setHandler(channel: String, handler: MessageHandler?)
    /**
     * In DartMessageDispatcher a non-null queue runs the handler on that queue's executor.
     */
    fun setHandlerOnQueue(channel: String, handler: MessageHandler?, queue: TaskQueueHandle?)
    fun makeTaskQueue(options: QueueOptions): TaskQueueHandle
}

fun interface MessageReply {
    fun reply(reply: ByteBuffer?)
}

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: MessageReply)
}

class QueueOptions

interface ChannelMessageHandler {
    fun onMessage(message: Any?, reply: ChannelCall)
}

interface MethodCallHandler {
    fun onMethodCall(call: ChannelCall, result: ChannelResult)
}
