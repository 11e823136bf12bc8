/*
 * Robolectric tests of ForwardingAdapter wrapped around a flow body, a transform, a ListFuture, a
 * CountDownLatch, a deferred task, completers, a closeable handle and a value holder. The private
 * run helper starts a suspend block synchronously on the calling thread. It rethrows whatever the
 * block failed with, so assertThrows can observe errors raised inside coroutines.
 */
package app.bridge

import concurrent.Completer
import flows.DataCollector
import futures.ListFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.ValueHolder
import tasks.TaskState
import transform.Transform
import work.DeferredTask

@RunWith(RobolectricTestRunner::class)
class FutureTaskTest {
    /**
     * Context element used only to give a coroutine a context different from the collector's.
     */
    private class Marker : AbstractCoroutineContextElement(Key) {
        companion object Key : CoroutineContext.Key<Marker>
    }

    /**
     * The block must finish without suspending, because outcome is read right after startCoroutine
     * returns and would still be null otherwise.
     */
    private fun run(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) {
        var outcome: Result<Unit>? = null
        block.startCoroutine(Continuation(context) { outcome = it })
        outcome!!.getOrThrow()
    }

    @Test
    fun flowEmitsOnlyWhileCollectingInItsOwnContext() {
        val emitted = ArrayList<Any?>()
        var kept: DataCollector? = null
        // The body keeps its collector so the test can try emitting after collection has ended.
        val flow = ForwardingAdapter { c: DataCollector -> c.emit(1); c.emit(2); kept = c }

        run { flow.collect { emitted.add(it) } }
        assertEquals(listOf(1, 2), emitted)
        // Emitting through a collector whose collect call has already returned is rejected.
        assertThrows(IllegalStateException::class.java) { run { kept!!.emit(3) } }
        // Emitting from a coroutine whose context adds Marker is also rejected, so 4 never reaches
        // emitted.
        val crossing = ForwardingAdapter { c: DataCollector -> run(Marker()) { c.emit(4) } }
        assertThrows(IllegalStateException::class.java) { run { crossing.collect { emitted.add(it) } } }
        assertEquals(listOf(1, 2), emitted)
    }

    @Test
    fun transformGivesAnImmediateResult() {
        // The transform turns 21 into 42, and get returns it at once.
        assertEquals(42, ForwardingAdapter(0, Transform { (it as Int) * 2 }).apply(21).get())
    }

    @Test
    fun completerIsAttachedOnce() {
        val future = ListFuture()
        val adapter = ForwardingAdapter(0, future)
        val completer = Completer()

        // The first attach returns "ListFuture[" followed by the adapter's string form and "]".
        assertEquals("ListFuture[$adapter]", adapter.attachCompleter(completer))
        val error = assertThrows(IllegalStateException::class.java) { adapter.attachCompleter(Completer()) }
        assertEquals("The result can only set once!", error.message)
        assertSame(completer, future.completer)
    }

    @Test
    fun listenersActByType() {
        // An adapter built with 27 alone holds a latch, and success, failure and cancel each count
        // it down to zero.
        for (call in listOf<(ForwardingAdapter) -> Unit>({ it.onSuccess(null) }, { it.onTaskFailed(Exception()) }, { it.onCanceled() })) {
            val adapter = ForwardingAdapter(27)
            call(adapter)
            assertEquals(0L, (adapter.target as CountDownLatch).count)
        }

        var runs = 0
        // The deferred task runs only once across a success followed by a failure.
        val deferred = ForwardingAdapter(2, DeferredTask { runs++ })
        deferred.onSuccess(null)
        deferred.onFailure(Exception())
        assertEquals(1, runs)

        val results = arrayListOf<Any?>(1, 2)
        val copied = Completer()
        ForwardingAdapter(9, copied).onSuccess(results)
        // The success result was copied, so adding 3 afterwards does not change the completed
        // list.
        results.add(3)
        assertEquals(listOf(1, 2), copied.get())
        val failed = Completer()
        // A plain failure completes with an empty list, while a TimeoutException is rethrown as
        // the same instance by get.
        ForwardingAdapter(9, failed).onFailure(Exception())
        assertEquals(emptyList<Any?>(), failed.get())
        val timeout = TimeoutException()
        val timedOut = Completer()
        ForwardingAdapter(9, timedOut).onFailure(timeout)
        assertSame(timeout, assertThrows(TimeoutException::class.java) { timedOut.get() })

        var closes = 0
        // The handle is closed once, even though both callbacks fire.
        val handle = ForwardingAdapter(1, CloseableHandle { closes++ })
        handle.onSuccess(null)
        handle.onFailure(Exception())
        assertEquals(1, closes)
    }

    @Test
    fun taskCompletesOnceWithNull() {
        val task = TaskState()
        val adapter = ForwardingAdapter(0, ValueHolder(task))

        // The first complete finishes the task with a null result, and a second call throws
        // IllegalStateException.
        adapter.complete()
        assertTrue(task.isComplete)
        assertNull(task.result)
        assertThrows(IllegalStateException::class.java) { adapter.complete() }
    }
}
