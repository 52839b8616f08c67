package com.soldanor.session;

import com.soldanor.adapters.data.AdapterInfo;
import com.soldanor.common.Header;
import com.soldanor.core.ResponseWriter;
import com.soldanor.subscription.ErrorType;

/**
 * Answers the control requests of one client request in the response's output, as the session controller asks. A
 * refusal is a line of the request's label, the error type and its detail; otherwise:
 * an UPDATE subscribes the items of its table: its label when it is acknowledged, else an empty line;
 * a SUBSCRIBE registers the subscription with its data adapter and subscribes nothing: a header line, then its label;
 * a HEARTBEAT hands its heartbeat to its data adapter: a header line, then its label;
 * a CLOSE closes the items it names at its data adapter, for every session: its label;
 * a POST hands its frame to its data adapter, which takes none: always a refusal.
 */
public class ControlResponder implements RequestContext.Responder, RequestContext.Outcome, ResponseWriter {

    private final ResponseOutput output;

    public ControlResponder(ResponseOutput output) {
        this.output = output;
    }

    /** The adapter's parameters are applied to the session's protocol settings; the answers carry none of them. */
    @Override
    public void setAdapterInfo(AdapterInfo info) {
    }

    @Override
    public void sendHeader(Header header, String detail) {
        line(detail == null ? header.toString() : header + " " + detail);
    }

    @Override
    public void sendOk(String label) {
        line(label);
    }

    @Override
    public void sendError(String label, ErrorType type, String detail) {
        line(label + " " + type + (detail == null ? "" : " " + detail));
    }

    /** A failure is answered as a failed request; a fatal one says so. */
    @Override
    public void sendFailure(String label, boolean fatal) {
        sendError(label, ErrorType.REQUEST_FAILED, fatal ? "fatal" : null);
    }

    @Override
    public void sendEmpty() {
        line("");
    }

    @Override
    public boolean canReportErrors() {
        return true;
    }

    @Override
    public boolean reportsControlErrors() {
        return true;
    }

    /** How a request ended is told by its answer; nothing else is kept. */
    @Override
    public void success() {
    }

    @Override
    public void failure() {
    }

    /** Sends what was answered. */
    public void flush() {
        output.flush();
    }

    private void line(String text) {
        output.accept((text + "\r\n").toCharArray());
    }
}
