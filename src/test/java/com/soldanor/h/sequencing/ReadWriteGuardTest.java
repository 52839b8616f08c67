/*
 * Checks that a held read lock keeps a writer out until it is released.
 */
package com.soldanor.h.sequencing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class ReadWriteGuardTest {

    /**
     * Tries the write lock on a pool thread, so the attempt does not come from the thread holding
     * the read lock. If the lock is taken it is released at once, and the result tells whether it
     * was got.
     */
    private static boolean tryWriteElsewhere(ReadWriteGuard guard) throws Exception {
        return CompletableFuture.supplyAsync(() -> {
            boolean locked = guard.tryLockWrite();
            if (locked) {
                guard.unlockWrite();
            }
            return locked;
        }).get();
    }

    @Test
    void aWriterIsRefusedWhileAReaderHoldsTheGuard() throws Exception {
        ReadWriteGuard guard = new ReadWriteGuard(new GuardOwner() { }, null);
        guard.lockRead();
        assertFalse(tryWriteElsewhere(guard));
        guard.unlockRead();
        assertTrue(tryWriteElsewhere(guard));
    }
}
