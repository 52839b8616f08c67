package com.soldanor.scheduling;

import java.util.Timer;

/**
 * A named timer thread that runs tasks after a delay, once or periodically.
 */
public class Dispatcher extends Timer {

    public Dispatcher(String name) {
        super(name, true);
    }
}
