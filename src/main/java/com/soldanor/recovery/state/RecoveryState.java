package com.soldanor.recovery.state;

/**
 * How far the recovery of a stream has got: the last sequence it recovered up to that of the stream.
 */
public class RecoveryState {

    private final long last;
    private long recovered;

    public RecoveryState(long last) {
        this.last = last;
    }

    public void recovered(long sequence) {
        recovered = Math.max(recovered, sequence);
    }

    public boolean isComplete() {
        return recovered >= last;
    }
}
