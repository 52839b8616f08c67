package com.soldanor.recovery.code;

/**
 * The outcomes of a stream recovery that the client is told.
 */
public enum RecoveryCode {
    REJECTED(1);

    private final int value;

    RecoveryCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
