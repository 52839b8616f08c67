package com.soldanor.buffer;

/**
 * Error handler bound to an {@link ExecutionContext}.
 *
 */
public abstract class ErrorHandler {

	/**
	 * Final and package-private, so it is fixed at construction and readable without the getter
	 * from within this package.
	 */
	final ExecutionContext context;

	/**
	 * Creates a new ErrorHandler associated with the given execution context.
	 *
	 * @param context the context on which this handler operates
	 */
	public ErrorHandler(ExecutionContext context) {
		// There is no null check, so a null context is stored and later returned by getContext as
		// is.
		this.context = context;
	}

    /**
     * Called to report errors.
     * 
     * @param listenerException an exception thrown by a listener
     * @param sessionListenerException an exception thrown by a session listener
     * @param systemFailure a {@code RuntimeException} thrown by the system
     * @param systemError an {@code Error} thrown by the system
     */
	public abstract void onError(Exception listenerException, Exception sessionListenerException, RuntimeException systemFailure, Error systemError);
	
	/**
	 * Returns the execution context associated with this error handler.
	 *
	 * @return the execution context
	 */
	public final ExecutionContext getContext() {
		return this.context;
	}

}
