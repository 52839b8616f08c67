package com.soldanor.buffer;

public abstract class AbstractErrorReporter
{
    /**
     * The source given at construction.
     */
    final ErrorSource source;


    public AbstractErrorReporter(ErrorSource source)
    {
        this.source = source;
    }


    /**
     * Handles the given exceptions and error.
     */
    public abstract void reportFailure(
            Exception reason, Exception reason2, Exception cause,
            Exception e,
            RuntimeException failure, Error error);


    /**
     * Returns the source given at construction.
     */
    public final ErrorSource getSource()
    {
        return source;
    }
}
