package app.transfer2;

import java.util.ArrayDeque;

import l.h_2;
import o.A_2;
import o.c;
import o.p_2;
import o.q_2;
import o.x_2;

public abstract class RequestQueueBase implements q_2 {
    public Object queue;

    public RequestQueueBase(A_2 delegate) {
        this.queue = delegate;
    }

    /**
     * Queue is capped at 20 items; offers beyond that are silently dropped. Requires queue to hold
     * an ArrayDeque, not the delegate.
     */
    public void enqueue(h_2 item) {
        ArrayDeque arrayDeque = (ArrayDeque) this.queue;
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(item);
        }
    }

    @Override
    public p_2 r(x_2 params) {
        // Requires queue to hold the A_2 delegate set by the one-argument constructor.
        return new c(2, (A_2) this.queue);
    }

    public RequestQueueBase() {}
}
