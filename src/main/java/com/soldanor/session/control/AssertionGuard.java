package com.soldanor.session.control;

class AssertionGuard
{
	static final boolean assertionsDisabled = !com.soldanor.w.k.y.class.desiredAssertionStatus();
}
