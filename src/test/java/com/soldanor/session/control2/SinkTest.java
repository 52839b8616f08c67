/*
 * Provides a recording connection and two minimal sinks, which the other control2 tests share, and
 * checks how each sink drives its connection. RecordingConnection logs each call as a string in
 * order, answers send and submit with its accept flag and keeps the last listener. StreamingSink
 * extends CountingBufferedSink without a buffer and exposes byte counting; PollingSink extends
 * BufferedSink and counts its writes. The tests check byte totals, which writes reach the
 * connection and which suspend call pause uses.
 */
package com.soldanor.session.control2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldanor.buffer.ByteBuilder;
import com.soldanor.net.server.ConnectionOptions;
import com.soldanor.net.server.Flow;
import com.soldanor.net.server.PendingRequest;
import com.soldanor.net.server.RequestListener;
import com.soldanor.net.server.ServerConnection;
import com.soldanor.net.server.WriteContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SinkTest {

    /** A connection that records what the sinks ask of it. */
    static class RecordingConnection implements ServerConnection, Flow {
        final List<String> calls = new ArrayList<>();
        /**
         * The shared reply for send and submit; tests set it to false to make the connection
         * refuse.
         */
        boolean accept = true;
        RequestListener lastListener;

        @Override
        public WriteContext prepare(byte[] bytes, int length) {
            // Logs the length and returns a context whose abort only logs.
            calls.add("prepare " + length);
            return () -> calls.add("abort");
        }

        @Override
        public boolean send(WriteContext context, RequestListener listener) {
            calls.add("send");
            return accept;
        }

        @Override
        public boolean submit(PendingRequest request, RequestListener listener) {
            // Logs whether a listener was passed, giving the "submit true" or "submit false"
            // entries that tests compare against.
            calls.add("submit " + (listener != null));
            lastListener = listener;
            return accept;
        }

        @Override
        public void flush() {
            calls.add("flush");
        }

        @Override
        public ConnectionOptions getConfig() {
            return null;
        }

        @Override
        public Flow getFlow() {
            // The connection is its own flow, so suspend and resume calls made on the flow land in
            // the same calls list.
            return this;
        }

        @Override
        public void suspend() {
            calls.add("suspend");
        }

        @Override
        public void suspendBuffered() {
            calls.add("suspendBuffered");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void end() {
            calls.add("end");
        }
    }

    static class StreamingSink extends CountingBufferedSink {
        StreamingSink(ServerConnection connection) {
            super(connection, false, 1024);
        }

        /**
         * Exposes the protected addBytes. The counted flag decides whether the bytes also count as
         * buffered: 10 counted and 5 uncounted give a total of 15 and a buffered count of 10 in
         * the first test.
         */
        void count(int size, boolean counted) {
            addBytes(size, counted);
        }

        @Override
        public boolean hasPendingWrite() {
            return false;
        }

        @Override
        protected ByteBuilder getBuffer() {
            return null;
        }

        @Override
        protected void setBuffer(ByteBuilder bb) {
        }

        @Override
        public long getBufferedLength() {
            return 0;
        }

        @Override
        public boolean sendIf(boolean canWrite, WriteContext baseCtx, RequestListener listener) {
            // Sends only when canWrite is true; otherwise it returns false without touching the
            // connection.
            return canWrite && sendTo(baseCtx, listener);
        }

        @Override
        public long adjustWindow(long val) {
            return val;
        }

        @Override
        public long adjustLimit(long val) {
            return val;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }
    }

    static class PollingSink extends BufferedSink {
        int writes;

        PollingSink(ServerConnection connection) {
            super(connection, false, 1024);
        }

        @Override
        public long getTotalBytes() {
            return 0;
        }

        @Override
        public long adjustWindow(long val) {
            return val;
        }

        @Override
        public long adjustLimit(long val) {
            return val;
        }

        /**
         * Counts each write before sending, so a test can tell a write the connection refused from
         * one never attempted.
         */
        @Override
        protected boolean writeTo(WriteContext baseCtx, RequestListener listener) {
            writes++;
            return sendTo(baseCtx, listener);
        }
    }

    @Test
    void streamingSinkCountsWhatItProducesAndDrivesTheConnection() {
        RecordingConnection connection = new RecordingConnection();
        StreamingSink sink = new StreamingSink(connection);
        sink.count(10, true);
        sink.count(5, false);
        assertEquals(15, sink.getTotalBytes());
        assertEquals(10, sink.getBufferedBytes());
        assertTrue(sink.sendIf(true, null, null));
        assertTrue(sink.commit(null, null));
        // The expected log shows that commit submits without a listener, flushStream flushes,
        // pause uses plain suspend and finish ends the connection.
        sink.flushStream();
        sink.pause();
        sink.resume();
        sink.finish();
        assertEquals(List.of("send", "submit false", "flush", "suspend", "resume", "end"), connection.calls);
    }

    @Test
    void bufferedSinkWritesOnlyWhenAllowedAndSuspendsAsBuffered() {
        RecordingConnection connection = new RecordingConnection();
        PollingSink sink = new PollingSink(connection);
        List<String> aborted = new ArrayList<>();
        // With canWrite false no write happens and the context is aborted; with it true the write
        // runs once, but the refused send leaves no buffered bytes.
        assertFalse(sink.sendIf(false, () -> aborted.add("abort"), null));
        assertEquals(0, sink.writes);
        assertEquals(List.of("abort"), aborted);
        connection.accept = false;
        assertFalse(sink.sendIf(true, () -> aborted.add("abort"), null));
        assertEquals(1, sink.writes);
        assertEquals(0, sink.getBufferedBytes());
        // resume and reset add nothing to the log here, while pause on this buffered sink calls
        // suspendBuffered.
        sink.resume();
        sink.reset();
        sink.pause();
        sink.finish();
        assertEquals(List.of("send", "suspendBuffered", "end"), connection.calls);
        assertTrue(sink.isBuffered());
        assertFalse(new StreamingSink(connection).isBuffered());
    }
}
