/*
 * Caches once, when the class loads, whether assertions are disabled for this class.
 */
package com.soldanor.session.control;

class AssertionGuard
{
	static final boolean assertionsDisabled = !AssertionGuard.class.desiredAssertionStatus();
}
