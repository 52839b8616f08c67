/*
 * A cache entry holding its owning Cache, a value, atomic next and prev links, a volatile ready
 * flag and a stamp. fetch passes the node back to Cache.fetch. The static accessors let package
 * code read and set each field, and every setter returns the value it stored.
 */
package com.soldanor.cache;

import java.util.concurrent.atomic.AtomicReference;

public class Node {

	private Object value;
	private final AtomicReference<Node> next, prev;
	private volatile boolean ready;
	private long stamp;
	static final boolean assertionsDisabled = !Cache.class.desiredAssertionStatus();
	final Cache owner;
	public Node(Cache cache) {
		owner = cache;
		value = null;
		next = new AtomicReference<Node>(null);
		prev = new AtomicReference<Node>(null);
		ready = false;
		stamp = 0; 
	}
	public Object fetch(boolean createIfRequired) {
		return Cache.fetch(this.owner, this, createIfRequired);
	}
	public void reset() { 
		// Checked only when assertions are enabled for Cache; resetting a node that is not ready
		// fails.
		if (!assertionsDisabled && !ready) throw new AssertionError();
		value = null;
	}
	static long setStamp(Node node, long stamp) {
		return node.stamp = stamp;
	}
	static AtomicReference getPrev(Node node) {
		return node.prev;
	}
	static AtomicReference getNext(Node node) {
		return node.next;
	}
	static long getStamp(Node node) {
		return node.stamp;
	}
	static Object setValue(Node node, Object value) {
		return node.value = value;
	}
	static boolean isReady(Node node) {
		return node.ready;
	}
	static Object getValue(Node node) {
		return node.value;
	}
	static boolean setReady(Node node, boolean ready) {
		return node.ready = ready;
	}
}
