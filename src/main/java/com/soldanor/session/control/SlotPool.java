package com.soldanor.session.control;

/**
 * Interface representing a pool of slots addressed by index.
 */
public interface SlotPool
{
	/**
	 * Returns a specific slot by index.
	 *
	 * @param index the index of the slot
	 * @return the {@link LogSink} associated with the specified index
	 */
	LogSink getSlot(int index);

	/**
	 * Returns true if the slots are ready for use.
	 *
	 * @return true if the slots are ready; false otherwise
	 */
	boolean isReady();

	/**
	 * Runs the tasks of all slots.
	 */
	void runAll();
}
