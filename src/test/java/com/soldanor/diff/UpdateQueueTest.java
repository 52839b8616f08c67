package com.soldanor.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.dispatch.SingleUpdate;
import com.soldanor.dispatch.Update;
import com.soldanor.interfaces.metadata.Mode;

import org.junit.jupiter.api.Test;

class UpdateQueueTest {

    @Test
    void aSenderIsDueAgainWhenAHeldKeyWithUpdatesWaitingIsFreed() {
        UpdateQueue queue = new UpdateQueue(false);
        Update first = new SingleUpdate(null, 1, Mode.COMMAND);
        queue.add(first);
        assertSame(first, queue.take(0));
        queue.release("", 500);
        assertEquals(0, queue.getNextTime());

        queue.add(new SingleUpdate(null, 2, Mode.COMMAND));
        assertEquals(500, queue.getNextTime());
        assertNull(queue.peek(499));
    }
}
