/*
 * An EntryRef of a SortedCache that carries a value and a creation number, so entries sort oldest
 * first.
 */
package com.soldanor.cache;

class SequencedEntry extends EntryRef implements Comparable<SequencedEntry> {

	private final long sequence;
	static final boolean assertionsDisabled = !SortedCache.class.desiredAssertionStatus();
	final Object value;
	final SortedCache owner;
	
	SequencedEntry(SortedCache owner, Object value) { 
		super(owner);
		this.owner = owner;
		this.value = value;
		// Taken from the owner's shared counter, so an entry created later compares greater.
		this.sequence = SortedCache.counterOf(owner).incrementAndGet();
	} 
	@Override
	public Object remove() {
		Object removed = SortedCache.entriesOf(owner).remove(this);
		// With assertions on, the object removed must be this entry's own value, compared by
		// identity.
		if (!assertionsDisabled && removed != value) throw new AssertionError();
		return removed; 
	}
	@Override
	public int compareTo(SequencedEntry rhs) {
		return Long.compare(this.sequence, rhs.sequence);
	} 
	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}
}
