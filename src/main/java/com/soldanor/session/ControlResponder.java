package com.soldanor.session;

import com.soldanor.adapters.data.AdapterInfo;
import com.soldanor.common.Header;
import com.soldanor.core.ResponseWriter;
import com.soldanor.subscription.ErrorType;

/**
 * Answers the control requests of one client request, a line each, in the response's output, and counts how
 * they ended. An answer is the request's label, then, for a refusal, the error type and its detail.
 */
public class ControlResponder implements RequestContext.Responder, RequestContext.Outcome, ResponseWriter {

    private final ResponseOutput output;
    private int succeeded;
    private int failed;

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

    @Override
    public void success() {
        succeeded++;
    }

    @Override
    public void failure() {
        failed++;
    }

    public int getSucceeded() {
        return succeeded;
    }

    public int getFailed() {
        return failed;
    }

    /** Sends what was answered. */
    public void flush() {
        output.flush();
    }

    private void line(String text) {
        output.accept((text + "\r\n").toCharArray());
    }
}
