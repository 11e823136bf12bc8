/*
 * Records a task's outcome once: setResult or setException marks the task complete. A second call
 * to either throws IllegalStateException, so the first outcome is never overwritten.
 */
package tasks

import checks.Checks

/**
 * The state of a task, completed once with a result or an exception.
 */
class TaskState {
    var isComplete = false
        private set
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set

    @Synchronized
    fun setResult(value: Any?) {
        // The check runs under the lock, so two racing completions cannot both pass it.
        Checks.checkState("Task is already complete", !isComplete)
        result = value
        isComplete = true
    }

    @Synchronized
    fun setException(error: Exception) {
        Checks.checkState("Task is already complete", !isComplete)
        exception = error
        isComplete = true
    }
}

typealias TaskSource = TaskState

interface SuccessListener {
    fun onSuccess(value: Any?)
}

interface FailureListener {
    fun onTaskFailed(error: Exception)
}

interface CancelListener {
    fun onCanceled()
}
