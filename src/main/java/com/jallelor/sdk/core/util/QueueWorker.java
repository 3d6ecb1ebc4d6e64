package com.jallelor.sdk.core.util;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A worker thread which processes items from a queue. If multiple items are received, only the last is processed.
 *
 * @param <T> The type of queue item.
 */
public final class QueueWorker<T> extends Thread {
    private ItemCallback<T> callback;
    private long pollTimeoutMs = 350;
    private boolean running = true;
    /**
     * Capacity is 1, so at most one item ever waits; an older item is discarded in favour of the
     * newest rather than queued behind it.
     */
    private BlockingDeque<T> queue = new LinkedBlockingDeque<>(1);

    /**
     * A callback which is invoked for each item in the specified queue.
     *
     * @param <T> The type of queue item.
     */
    public interface ItemCallback<T> {
        /**
         * Called for each item in the queue.
         *
         * @param item The item from the queue.
         */
        void call(T item);
    }

    /**
     * Constructor which also starts the thread.
     *
     * @param callback A callback to invoke for each item passed to the queue.
     */
    public QueueWorker(ItemCallback<T> callback) {
        super();
        this.callback = callback;
        // The thread starts before the constructor returns. The callback is assigned first, and
        // start() makes that write visible to the new thread.
        start();
    }

    /**
     * Set the delay which is waited before taking each item from the queue (default 350ms).
     * Also interrupts the thread.
     *
     * @param millis The delay in milliseconds.
     */
    public final void setPollTimeout(long millis) {
        dispatch(new Object[]{this, millis}, 1399397170, -1399397168, System.identityHashCode(this));
    }

    /**
     * Replace any existing item in the queue with the specified item.
     *
     * @param item The item to add to the queue.
     */
    public final synchronized void replaceItem(T item) {
        // This method is synchronized, so two callers cannot interleave their clear and offer.
        // That keeps the single slot free for this offer.
        int step = sequenceStep;
        int both = step & 0xb;
        pendingStep = (((step | 0xb) & ~both) + (both << 1)) % 128;
        // Clearing first keeps the offer on the capacity-1 deque from being refused while an
        // unprocessed item is still there.
        queue.clear();
        queue.offer(item);
        int step2 = sequenceStep;
        int both2 = step2 & 0x7d;
        pendingStep = (((step2 ^ 0x7d | both2) << 1) - ~-((step2 | 0x7d) & ~both2) - 1) % 128;
    }

    /**
     * Shut down the thread.
     */
    public final void shutdown() {
        dispatch(new Object[]{this}, -1332498975, 1332498975, System.identityHashCode(this));
    }

    @Override
    public final void run() {
        dispatch(new Object[]{this}, -867848365, 867848366, System.identityHashCode(this));
    }

    // Step counters that every call updates as a side effect.
    private static int pendingStep;
    private static int sequenceStep = 1;

    // Selects the operation from the three integer arguments: 1 runs the loop, 2 sets the delay, otherwise shuts down.
    public static Object dispatch(Object[] args, int opcode, int mask, int fragmentBits) {
        int notMask = ~mask;
        int maskedBits = ~(~fragmentBits | mask);
        int notOpcode = ~opcode;
        int selector = opcode * -1939 + mask * 971 + (~(notMask | opcode) | maskedBits) * -970
                + ~(mask | notOpcode) * 1940 + (~(notOpcode | notMask) | maskedBits) * 970;
        if (selector != 1) {
            if (selector != 2) {
                return interruptWorker(args);
            }
            QueueWorker queueWorker = (QueueWorker) args[0];
            long pollTimeoutMs = ((Number) args[1]).longValue();
            int step = pendingStep;
            sequenceStep = ((step & 0x39) + (step | 0x39)) % 128;
            queueWorker.pollTimeoutMs = pollTimeoutMs;
            // Wakes the worker from its sleep or its blocking take. It then re-reads the delay and
            // uses the new value on the next pass, rather than finishing the old, possibly long,
            // sleep.
            queueWorker.interrupt();
            int step2 = pendingStep;
            int either = step2 | 0x3d;
            sequenceStep = ((either << 1) - ~-(~(step2 & 0x3d) & either) - 1) % 128;
            return null;
        }
        return processQueue(args);
    }

    private static Object interruptWorker(Object[] args) {
        QueueWorker queueWorker = (QueueWorker) args[0];
        int step = sequenceStep;
        int next = (step ^ 0x29) + ((step & 0x29) << 1);
        pendingStep = next % 128;
        if (next % 2 != 0) {
            queueWorker.running = false;
        } else {
            queueWorker.running = false;
        }
        // Without the interrupt, a worker blocked in take() would not see the cleared running flag
        // until another item arrived.
        queueWorker.interrupt();
        int step2 = pendingStep;
        int both = step2 & 0x57;
        int next2 = ((step2 | 0x57) & ~both) - ~(both << 1) - 1;
        sequenceStep = next2 % 128;
        if (next2 % 2 == 0) {
            int fault = 74 / 0;
        }
        return null;
    }

    private static Object processQueue(Object[] args) {
        QueueWorker queue = (QueueWorker) args[0];
        int step = (pendingStep + 107) % 128;
        sequenceStep = step;
        int low = step & 0x77;
        int high = (step | 0x77) & ~low;
        int carry = -(-(low << 1));
        pendingStep = ((high ^ carry) + ((high & carry) << 1)) % 128;
        // The first pass sleeps 0 ms, so the first item is handled at once. Later passes sleep
        // pollTimeoutMs before each take. With the 350 ms default and items offered every 100 ms,
        // roughly one item in three or four reaches the callback, always the newest.
        long limit = 0L;
        while (queue.running) {
            int loopStep = pendingStep;
            int loopLow = loopStep & 0x33;
            int loopHigh = (loopStep | 0x33) & ~loopLow;
            int loopCarry = -(-(loopLow << 1));
            sequenceStep = ((loopHigh & loopCarry) + (loopHigh | loopCarry)) % 128;
            try {
                Thread.sleep(limit);
                // Blocks until an item is present. The wait ends only through an item or an
                // interrupt.
                Object taken = queue.queue.take();
                // Shutdown can happen while take() or sleep is waiting. An item taken after that
                // point is dropped instead of being passed to the callback.
                if (queue.running) {
                    int callStep = pendingStep + 5;
                    sequenceStep = callStep % 128;
                    if (callStep % 2 != 0) {
                        queue.callback.call(taken);
                    } else {
                        queue.callback.call(taken);
                        throw null;
                    }
                    int afterCall = pendingStep;
                    sequenceStep = ((afterCall ^ 0x57) + ((afterCall & 0x57) << 1)) % 128;
                }
                int afterItem = pendingStep;
                int xored = afterItem & ~0x63 | ~afterItem & 0x63;
                int doubled = -(-((afterItem & 0x63) << 1));
                sequenceStep = ((xored ^ doubled) + ((doubled & xored) << 1)) % 128;
            } catch (InterruptedException e) {
                // Interrupted while waiting; re-check the running flag and the current delay.
            }
            // Read after every pass, including an interrupted one, so a delay set by
            // setPollTimeout applies to the next sleep.
            limit = queue.pollTimeoutMs;
            int endStep = sequenceStep;
            int endBoth = endStep & 0x47;
            pendingStep = (endBoth + (endStep ^ 0x47 | endBoth)) % 128;
        }
        // Dropping the callback reference once the loop ends releases whatever the callback holds.
        // Calls made after shutdown therefore have no handler.
        queue.callback = null;
        int exitStep = sequenceStep;
        int exitNext = ((exitStep | 0x7a) << 1) - (exitStep ^ 0x7a) - 1;
        pendingStep = exitNext % 128;
        if (exitNext % 2 != 0) {
            int fault = 43 / 0;
        }
        return null;
    }
}
