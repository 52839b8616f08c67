package com.soldanor.buffer;

/**
 * Base class for handlers bound to a {@link Session}. Stores the session as a
 * final field so concrete handlers do not need to track it themselves.
 *
 */
public abstract class BaseHandler {

	/**
	 * Final and package-private: fixed in the constructor, read directly by classes in this
	 * package and returned unchanged by getSession.
	 */
	final Session session;

	/**
	 * Creates a new BaseHandler.
	 *
	 * @param session the session this handler belongs to
	 */
	public BaseHandler(Session session) {
		this.session = session;
	}

	/**
	 * Dispatches an event to the handler.
	 *
	 * @param event the event to dispatch
	 */
	public abstract void dispatch(Object event);

	/**
	 * Returns the session this handler is associated with.
	 *
	 * @return the session
	 */
	public final Session getSession() {
		return this.session;
	}

}
