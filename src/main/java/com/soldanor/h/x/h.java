package com.soldanor.h.x;

import com.soldanor.h.l;
import com.soldanor.h.n;

import java.io.IOException;

/**
 * Receives the connection events of a session: its connection and its state changes, and the
 * failures of either.
 */
public interface h {

    /** The session connected. */
    void y(l connectHandler);

    /** The session changed state. */
    void m(n stateHandler);

    /** Connecting failed. */
    void m(Throwable connectError);

    /** The transport reported a status while connecting. */
    void a(com.soldanor.e.g connectInfo);

    /** Changing state failed. */
    void f(IOException stateError);
}
