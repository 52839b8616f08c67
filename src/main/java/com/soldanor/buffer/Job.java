package com.soldanor.buffer;

/**
 * A piece of work that a {@link Dispatcher} runs.
 */
interface Job {

    void execute();
}
