/*
 * Keeps the resource's connection counters in step with sequence events. onStarted begins the
 * active tracker and onEnded ends it. Transport counters track streaming versus polling, and
 * client counters track secure versus plain. onChanged moves counts from the previous transport
 * and client to the new ones, and onEnded removes the final ones. A session's counts therefore
 * stay balanced only if every onChanged increment is later undone by an onChanged or onEnded
 * decrement.
 */
package com.soldanor.jmx;

import com.soldanor.data.sequencing.SequenceListener;

class ResourceUpdateListener implements SequenceListener {
    // true when assertions are disabled for Resource
    static final boolean assertionsDisabled = !Resource.class.desiredAssertionStatus();
    final Resource resource;

    ResourceUpdateListener(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStatusChanged(boolean first, boolean second, boolean third) {
    }

    @Override
    public void onEnded(com.soldanor.data.clients.ClientInfo client, com.soldanor.data.sequencing.TransportInfo transport) {
        int[] flags = Load.getFlags();
        // A null client is skipped silently when assertions are off and raises AssertionError when
        // they are on.
        if (client == null) {
            if (assertionsDisabled) {
                return;
            }
            throw new AssertionError();
        }
        if (!assertionsDisabled && transport == null) {
            throw new AssertionError();
        }
        // Undoes the transport increment made in onChanged: it decrements the streaming counter
        // for a streaming transport and the polling counter otherwise.
        if (transport.isStreaming()) {
            Resource.getStreamingCounter(this.resource).decrement();
            if (flags != null) {
                Resource.getPollingCounter(this.resource).decrement();
            }
        } else {
            Resource.getPollingCounter(this.resource).decrement();
        }
        // Undoes the client increment made in onChanged, picking the secure or plain counter from
        // the client's flag.
        if (client.isSecure()) {
            Resource.getSecureCounter(this.resource).decrement();
            if (flags != null) {
                Resource.getPlainCounter(this.resource).decrement();
            }
        } else {
            Resource.getPlainCounter(this.resource).decrement();
        }
        // Pairs with begin in onStarted.
        Resource.getActiveTracker(this.resource).end();
        if (flags != null && !assertionsDisabled) {
            throw new AssertionError();
        }
    }

    @Override
    public void onChanged(com.soldanor.data.clients.ClientInfo client, com.soldanor.data.clients.ClientInfo previousClient, com.soldanor.data.sequencing.TransportInfo transport, com.soldanor.data.sequencing.TransportInfo previousTransport) {
        int[] flags = Load.getFlags();
        // A null client changes no counter, so the increments for that change never happen.
        if (client == null) {
            return;
        }
        if (!assertionsDisabled && transport == null) {
            throw new AssertionError();
        }
        // A null previous transport means this is the first assignment, so only the increment
        // below applies.
        if (previousTransport != null) {
            if (previousTransport.isStreaming()) {
                Resource.getStreamingCounter(this.resource).decrement();
                if (flags != null) {
                    Resource.getPollingCounter(this.resource).decrement();
                }
            } else {
                Resource.getPollingCounter(this.resource).decrement();
            }
        }
        // For example, moving from polling to streaming decrements the polling counter once and
        // increments the streaming counter once.
        if (transport.isStreaming()) {
            Resource.getStreamingCounter(this.resource).increment();
            if (flags != null) {
                Resource.getPollingCounter(this.resource).increment();
            }
        } else {
            Resource.getPollingCounter(this.resource).increment();
        }
        // As with the transport, a null previous client means there is nothing to remove.
        if (previousClient != null) {
            if (previousClient.isSecure()) {
                Resource.getSecureCounter(this.resource).decrement();
                if (flags != null) {
                    Resource.getPlainCounter(this.resource).decrement();
                }
            } else {
                Resource.getPlainCounter(this.resource).decrement();
            }
        }
        // A secure client adds to the secure counter, and a plain client adds to the plain
        // counter.
        if (client.isSecure()) {
            Resource.getSecureCounter(this.resource).increment();
            if (flags == null) {
                return;
            }
        }
        Resource.getPlainCounter(this.resource).increment();
    }

    @Override
    public void onStarted() {
        Resource.getActiveTracker(this.resource).begin();
    }
}
