package eventloop

abstract class EventLoop : t_2() {
    var useCount = 0L

    fun decrementUseCount() {
        useCount -= 1.toLong().shl(32)
        if (useCount <= 0) {
            if (k) shutdown()
        }
    }

    override fun limitedParallelism(parallelism: Int): t_2 {
        kotlinx.coroutines.internal.a.a(parallelism)
        return this
    }


    var k = false
    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += (if (unconfined) 1.toLong().shl(32) else 1)
        if (!unconfined) k = true
    }

    fun q(): Boolean {
        val queue =
            l ?: return false
        val head = queue.b
        val tail = queue.c
        var task: DispatchedTask<*>? = null
        if (head != tail) {
            @Suppress("UNCHECKED_CAST")
            val elements = queue.a as Array<Any?>
            val element = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
            task = element as DispatchedTask<*>
        }
        if (task == null) return false
        task.run()
        return true
    }

    var l: E.b_2? = null
    fun n(task: DispatchedTask<*>) {
        var queue = l
        if (queue == null) {
            queue = E.b_2()
            queue.a = arrayOfNulls<Any>(16)
            l = queue
        }
        @Suppress("UNCHECKED_CAST")
        val elements = queue.a as Array<Any?>
        val tail = queue.c
        elements[tail] = task
        val newTail = (elements.size - 1) and (tail + 1)
        queue.c = newTail
        val head = queue.b
        // the ring buffer is full: double it and move the elements to the front
        if (newTail == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            @Suppress("UNCHECKED_CAST")
            val current = queue.a as Array<Any?>
            val currentHead = queue.b
            current.copyInto(newElements, current.size - currentHead, endIndex = currentHead)
            queue.a = newElements
            queue.b = 0
            queue.c = size
        }
    }

    abstract val thread: Thread
    open fun r(now: Long, delayedTask: J_2) {
        z_2.o.y(now, delayedTask)
    }

    /**
     * Shuts down this event loop.
     */
    abstract fun shutdown()
}
