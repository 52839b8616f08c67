package com.soldanor.h.sequencing;

/**
 * What a result callback was started from; it is released once the result has been handled.
 */
public interface TaskContext {

    void release();
}
