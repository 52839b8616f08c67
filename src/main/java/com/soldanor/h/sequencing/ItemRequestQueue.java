/*
 * Orders subscription requests per item by sequence number. Each ItemState records the last
 * consumed number, whether dispatch is running (busy), whether a request is executing (inFlight),
 * and a queue of waiting entries. submit rejects outdated or repeated numbers, runs the next
 * expected request at once, and queues later ones with a deadline and a retry timer; direct
 * requests run at once and may leave placeholders that advance the sequence. Helper task classes
 * come back through the static accessors to take entries with dequeueNext, report skipped numbers
 * to the listener and open subscriptions. submit, onFailure and dequeueNext change item state
 * while holding the queue's monitor.
 */
package com.soldanor.h.sequencing;

import com.soldanor.core.channel.ChannelException;
import com.soldanor.core.channel.ChannelUnavailableException;
import com.soldanor.core.channel.ExecutorRegistry;
import com.soldanor.core.channel.MessageChannel;
import com.soldanor.init.Settings;
import com.soldanor.subscription.ErrorType;
import com.soldanor.request.ItemRequest;
import com.soldanor.request.errors.RequestException;
import com.soldanor.session.SessionException;
import com.soldanor.session.connection.SessionClient;
import com.soldanor.session.streaming.RequestListener;
import com.soldanor.util.concurrent.TaskExecutor;
import com.soldanor.util.concurrent.TaskTimer;
import com.soldanor.init.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class ItemRequestQueue {
	private static final Logger logger;
	/**
	 * Default wait in milliseconds, read once at class load with a fallback of 30000; it also caps
	 * any per-request timeout given to submit and sets the flush period.
	 */
	private static long timeoutMs;
	/**
	 * One timer shared by every queue instance; it runs the retry and flush tasks.
	 */
	private static TaskTimer timer;
	
	/**
	 * Packed table filled by the static initializer; decode turns an entry into readable text on
	 * first use and caches it in decodedStrings at the same index.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	
	private final SessionClient client;
	private final TaskExecutor executor;
	
    /**
     * Created lazily by getOrCreateState and keyed by item name; it is only touched under the
     * queue's monitor.
     */
    private HashMap<String,ItemState> states;
    /**
     * Set by the first submit call and never replaced; describeTarget, notifyGap and
     * openSubscription all dereference it, so they need a prior submit.
     */
    private RequestListener listener;

    public ItemRequestQueue(SessionClient client) {
		this.client = client;
		// The executor comes from the shared registry, chosen by the client's executor settings,
		// so queues with equal settings may share it.
		this.executor = ExecutorRegistry.getInstance().executorFor(client.getExecutorSettings());
	}

	/**
	 * Must run under the monitor. A snapshot item starts at -1 and any other at 0, so the first
	 * accepted sequence number is 0 or 1 respectively, because the expected number is always
	 * lastSequence + 1.
	 */
	private ItemState getOrCreateState(String item, boolean snapshot) {
		if (states == null) {
			states = new HashMap<String,ItemState>();
		}
		
		ItemState state = states.get(item);
		if (state == null) {
			state = new ItemState(null);
	    	state.itemName = item;
			state.lastSequence = snapshot ? -1 : 0;
			states.put(item, state);
		}
		
		return state;
	}

	public void submit(final ItemRequest request, final Long timeout, final boolean immediate, final RequestListener listener) throws RequestException {
		// The request's logger is replaced by one derived from the class logger, so every later
		// log line about this request, including those from queued entries, goes through it.
		final Logger log = logger.derive(request.logger);
		
		request.logger = log;
		synchronized (this) {
			
			// the first listener supplied is kept
			if (this.listener == null) {
				this.listener = listener;
			}
			
			final ItemState state = getOrCreateState(request.getItemName(), request.isSnapshot());
			Integer seq = request.getSequence();
			if (!request.isDirect()) {
				// Sequenced requests must carry a number; only direct requests may have none.
				assert seq != null;
				if (seq < state.lastSequence) {
					log.warn(decode(32516, -28883) + describeTarget(state.itemName, seq) + decode(32537, 27915));
					throw new RequestException(decode(32515, 25610), ErrorType.OUTDATED);
				}
				if (seq == state.lastSequence) {
					log.warn(decode(32529, 12459) + describeTarget(state.itemName, seq) + decode(32522, 9399));
					throw new RequestException(decode(32540, 14712), ErrorType.DUPLICATE);
				}
				
				// Example: with lastSequence 4 and busy false, seq 5 runs at once; busy and
				// inFlight stay set until dequeueNext or onFailure clears them.
				if (seq == state.lastSequence + 1 && ! state.busy) {
					// next in sequence and nothing pending: dispatch it now
					state.busy = true;
					state.inFlight = true;
					executor.execute(new SequencedTask(this, request, state, immediate, decode(32512, -19703)));
				}
				else {
					// Here seq is either the next number while a dispatch is running, or a later
					// number that leaves a gap. If the next number is already executing
					// (inFlight), it is a repeat. If busy is only held by a flush, the request is
					// queued instead.
					if (seq <= state.lastSequence + 1) {
						assert seq == state.lastSequence + 1 && state.busy;
						if (state.inFlight) {
							log.warn(decode(32542, 23709) + describeTarget(state.itemName, seq) + decode(32519, -25681));
							throw new RequestException(decode(32539, 345), ErrorType.DUPLICATE);
						}
					}
					long delay;
					// A null or negative timeout falls back to the default, and one above the
					// default is capped to it. For example, with the default 30000, a timeout of
					// 45000 becomes 30000 and 10000 stays 10000.
					if (timeout == null) {
						delay = timeoutMs;
					} else if (timeout > timeoutMs) {
						log.debug(decode(32527, -26089) + timeout.longValue() + decode(32530, 17283) + describeTarget(state.itemName, seq) + decode(32569, 30020) + timeoutMs + decode(32524, -30638));
						delay = timeoutMs;
					} else if (timeout < 0L) {
						delay = timeoutMs;
					} else {
						delay = timeout;
					}
							
					// The retry timer is armed per queued entry, using that entry's own delay, so
					// a waiting request is looked at again when its deadline expires even if the
					// gap is never filled.
					if (enqueueRequest(request, state, immediate, delay)) {
						scheduleRetry(state, delay);
						if (! state.busy) {
							log.info(decode(32520, 18476) + describeTarget(state.itemName, seq) + decode(32518, -28302) + delay + decode(32575, 15368));
						} else {
							log.debug(decode(32564, 6807) + describeTarget(state.itemName, seq) + decode(32536, 14147) + delay + decode(32575, 15368));
						}
					} else {
						// the same sequence number is already queued
						log.warn(decode(32542, 23709) + describeTarget(state.itemName, seq) + decode(32567, 8532));
						throw new RequestException(decode(32539, 345), ErrorType.DUPLICATE);
					}						
				}
			} else {
				// Direct requests without a number skip all sequence checks and only run on the
				// executor.
				if (seq != null) {
					if (seq < state.lastSequence) {
						log.warn(decode(32531, -8638) + describeTarget(state.itemName, seq) + decode(32521, 27126));
						throw new RequestException(decode(32525, -21205), ErrorType.OUTDATED);
					}

					if (seq == state.lastSequence) {
						log.warn(decode(32542, 23709) + describeTarget(state.itemName, seq) + decode(32573, 14573));
						throw new RequestException(decode(32539, 345), ErrorType.DUPLICATE);
					}

					// A direct request with a number consumes that number, either by advancing
					// lastSequence or by leaving a placeholder entry in the queue; a number
					// already present there counts as a duplicate.
					boolean dequeued = dequeueNextFor(request, state);
					if (! dequeued) {
						log.warn(decode(32542, 23709) + describeTarget(state.itemName, seq) + decode(32565, -16594));
						throw new RequestException(decode(32539, 345), ErrorType.DUPLICATE);
					}					
					// Arms the periodic flush that expires placeholders; the direct task itself is
					// dispatched right after, whatever the queue holds.
					scheduleFlush(state);
				}
				executor.execute(new DirectTask(this, request, immediate));
			}
		}
	}


	/*
	 * The sequence queue.
	 * All ops must be sync'd.
	 */
	private static boolean enqueueRequest(ItemRequest request, ItemState state, boolean immediate, long timeoutMs) {
		// Keeps the queue ascending by sequence and returns false if the number is already queued.
		// Example: queue 5, 7, 9 and seq 8: the tail 9 is not smaller, so the scan stops at 9,
		// steps back and inserts, giving 5, 7, 8, 9.
		assert request.getSequence() != null;
		
		int seq = request.getSequence();
		assert seq > state.lastSequence + 1 || seq == state.lastSequence + 1 && state.busy;

		if (ItemState.getQueue(state) == null) {
			ItemState.setQueue(state, new LinkedList<QueuedRequest>());
		}
		
		QueuedRequest saved = new QueuedRequest(null);
		saved.request = request;
		saved.immediate = immediate;
		// The deadline is absolute wall-clock time: now plus the delay that submit chose.
		saved.deadline = System.currentTimeMillis() + timeoutMs;
		
		if (ItemState.getQueue(state).isEmpty()) {
			ItemState.getQueue(state).add(saved);
			return true;
		}
		
		// Fast path: a number above the current tail is appended without scanning.
		if (ItemState.getQueue(state).getLast().sequence() < seq) {
			ItemState.getQueue(state).addLast(saved);
			return true;
		}
		
		ListIterator<QueuedRequest> it = ItemState.getQueue(state).listIterator();
		while (it.hasNext()) {
			QueuedRequest queued = it.next();
			if (queued.sequence() == seq) {
				return false;
			}
			if (queued.sequence() > seq) {
				// Stepping back puts the cursor before the larger entry, so it.add at the end
				// inserts ahead of it. The loop always breaks or returns, because the tail is
				// known to be at least seq.
				it.previous();
				break;
			}
		}
	
		it.add(saved);
		return true;
	}
	
	
	/**
	 * Used for direct requests. If seq is the expected number and nothing is queued, it just
	 * advances lastSequence. Otherwise it inserts a placeholder copy of the request, with the
	 * default timeout as its deadline, ahead of the first entry with a smaller number. Example:
	 * queue 9, 6 and seq 7 passes 9 and inserts before 6, giving 9, 7, 6.
	 */
	private static boolean dequeueNextFor(ItemRequest request, ItemState state) {
		assert request.getSequence() != null;
		
		int seq = request.getSequence();

		if (ItemState.getQueue(state) == null) {
			ItemState.setQueue(state, new LinkedList<QueuedRequest>());
		}
		
		if (seq == state.lastSequence + 1 && ItemState.getQueue(state).isEmpty()) {
			// everything ok no gaps
			state.lastSequence++;
			return true;
		}
				
		
		QueuedRequest saved = new QueuedRequest(null); 
		// The placeholder is a fresh ItemRequest built from the original's item, direct flag,
		// number, snapshot flag and logger, so the queue holds no reference to the caller's
		// request object.
		saved.request = new ItemRequest(null, request.getItemName(), request.isDirect(), request.getSequence(), request.isSnapshot(), request.logger);
		saved.deadline = System.currentTimeMillis() + timeoutMs;
	
		ListIterator<QueuedRequest> it = ItemState.getQueue(state).listIterator();
		while (it.hasNext()) {
			QueuedRequest queued = it.next();
			if (queued.sequence() == seq) {
				return false;
			}
			if (queued.sequence() < seq) {
				it.previous();
				break;
			}
			// inherit the earliest deadline of the entries passed
			if (queued.deadline < saved.deadline) {
				saved.deadline = queued.deadline;
			}
		}
		
		// If no smaller entry was found, the cursor is at the end and the placeholder is appended.
		it.add(saved);
		return true;
	}
	
	/**
	 * Works from the tail. Each entry whose deadline has passed is reported as a gap from
	 * lastSequence + 1, removed, and its number becomes lastSequence. It returns true when the
	 * queue is emptied and false at the first entry still within its deadline. The queue must
	 * already exist.
	 */
	private boolean flushExpired(ItemState state) {
		long now = System.currentTimeMillis();
		while (! ItemState.getQueue(state).isEmpty() ) {
			QueuedRequest saved = ItemState.getQueue(state).getLast();
			if (saved.deadline >= now) {
				return false;
			}
			 
			notifyGap(state.itemName, saved.sequence(), state.lastSequence + 1, saved.request.logger);
			ItemState.getQueue(state).removeLast();
			state.lastSequence = saved.sequence();
		}
		return true;
		
	}
	
	private void scheduleFlush(final ItemState state) {
		// A flush task is armed only if unexpired entries remain and no dispatch holds the item.
		// Setting busy here keeps a second flush or a new direct dispatch from starting meanwhile.
		// With the default 30000 ms, the task runs after 15000 ms.
		if (! flushExpired(state) && ! state.busy){
			timer.schedule(new FlushTask(this, state), timeoutMs/2);
			state.busy = true;
		}
	}
	
	private void scheduleRetry(final ItemState state, long timeoutMs) {
		timer.schedule(new RetryTask(this, state), timeoutMs);
	}
	
	/**
	 * The error is logged before the lock is taken. The failed request's number still counts as
	 * consumed, so later entries are not blocked on it, and a retry is armed with the default
	 * delay so queued entries get another chance.
	 */
	private void onFailure(ItemState state, Throwable t) {
		listener.getSession().getLogger().error(decode(32517, -3684), t);
		synchronized (this) {
			assert state.busy == true;
			state.busy = false;
			state.lastSequence++;
			state.inFlight = false;
			scheduleRetry(state, timeoutMs);
		}
	}
	
	/**
	 * Called when a dispatch finishes; busy must be set. If a request was executing, its number
	 * becomes lastSequence. It then returns the head entry when that entry is next in line or its
	 * deadline has passed, and otherwise returns null with busy cleared. Only a returned entry
	 * leaves busy and inFlight set.
	 */
	private QueuedRequest dequeueNext(ItemState state) {
		int expected;
		QueuedRequest next;
		synchronized (this) {
			assert state.busy == true;
		
			if (state.inFlight) {
				state.lastSequence++;
				state.inFlight = false;
			}
		
			if (ItemState.getQueue(state) == null) {
				state.busy = false;
				return null;
			}
			
			if (ItemState.getQueue(state).isEmpty()) {
				// An empty queue is dropped so that the item holds no list until enqueueRequest or
				// dequeueNextFor creates a new one.
				ItemState.setQueue(state, null);
				state.busy = false;
				return null;
			}
			
			next = ItemState.getQueue(state).getFirst();
			expected = state.lastSequence + 1;
			
			assert next.sequence() >= expected;
			if (next.sequence() > expected) {
				if (next.deadline > System.currentTimeMillis()) {
					// the gap may still be filled before the deadline
					state.busy = false;
					return null;
				} else {
					// An expired head skips the gap. Example: lastSequence 4 and head 7: expected
					// is 5, lastSequence becomes 6, and the head is taken as next.
					state.lastSequence = next.sequence()-1;
				}				 
			}
			
		
			assert next.sequence() == state.lastSequence + 1;
			ItemState.getQueue(state).removeFirst();					
			assert state.busy == true; 
			state.inFlight = true;
		}
		// The gap is reported outside the lock against the expected value captured before any
		// skip. In the example above this is notifyGap(7, 5), so numbers 5 and 6 are rejected as
		// one range.
		notifyGap(state.itemName, next.sequence(), expected, next.request.logger);
		return next;
	}
		
	/**
	 * Nothing is reported when seq does not exceed from. A gap of one reports the single number
	 * from as SKIPPED; a larger gap reports only its last number, seq - 1, together with the range
	 * size. Example: from 5 and seq 8 give gap 3, reported at 7.
	 */
	private void notifyGap(String item, int seq, int from, Logger loggable) {
		int gap = seq - from;
		if (gap <= 0) {
			return;
		}
		if (gap == 1) {
			loggable.warn(decode(32541, 24234) + describeTarget(item, from) + decode(32570, -26463) );
			listener.onRejected(item, from, ErrorType.SKIPPED);
			return;
		}
		loggable.warn(decode(32568, -6252) + describeTarget(item, from) + decode(32534, 32569) + describeTarget(item, seq-1)+ decode(32574, 7164));
		listener.onRejected(item, seq - 1, ErrorType.skippedRange(gap));
	}

	private ResponseFuture openSubscription(
			ItemRequest request, boolean retry,
			String type) throws ChannelUnavailableException, ChannelException {
		
		Logger log = request.logger;
		
		String item = request.getItemName();
		Integer seq = request.getSequence();
		try {
			log.debug(decode(32513, -10789) + type + decode(32528, 17536) + describeTarget(item, seq));
			
			ResponseFuture subscription;
			// A retry reopens through the listener and gets no error handler; a first open adds an
			// ErrorHandler. Both paths add the CompletionHandler, which receives the retry flag.
			if (retry) {
				assert seq != null;
				subscription = listener.reopen(request);
			}
			else {
				subscription = listener.open(request);
				subscription.addErrorHandler(new ErrorHandler(this, subscription, log));
			}
	
			subscription.addHandler(new CompletionHandler(this, subscription, log, type, item, seq, retry));
			return subscription;
		
		} catch (SessionException e) {
			log.info(decode(32514, 1767) + type + decode(32538, 16938) + describeTarget(item, seq) + decode(32526, -3184) + e.getMessage() + "");
			ResponseFuture subscription = new ResponseFuture(listener.getSession().getId());
			subscription.complete(null);
			return subscription;
		}
	}

	public ResponseFuture sendMessage(ItemRequest msg, String tag, boolean immediate) throws ChannelException {
		// Only an immediate send derives a fresh child logger; a queued request reuses the logger
		// attached at submit.
		Logger log = immediate ? logger.derive(msg.logger) : msg.logger;
		
		MessageChannel channelClient = client.getChannel();
		// The guard avoids building the abbreviated payload text, which is cut at 1000, when debug
		// output is off.
		if (log.isDebugEnabled()) {
			log.debug(decode(32571, 32488) + msg.getPayload().abbreviate(1000));
		}
		
		final ResponseFuture future = new ResponseFuture(tag);
		SendCallback callback = new SendCallback(this, future, log);
		// The future is returned as soon as send is called; SendCallback holds the same future and
		// logger.
		channelClient.send(client.getTarget(), tag, msg.getPayload().getContent(), callback);
		return future;
	}

	
	/*
	 * Useful logging
	 */
	private String describeTarget(String itemOrGroup, Integer seq) {
		// Builds one of three labels, each ending with the session id: the number alone when the
		// name is empty (the number must then be present), the name followed by the number, or the
		// name alone when there is no number.
		String id = listener.getSession().getId();
		String item;
		if (itemOrGroup.length() == 0) {
			assert seq != null;
			item = seq + decode(32543, -3648) + id;
		} else if (seq != null) {
			item = itemOrGroup + "" + seq + decode(32535, -22279) + id;
		} else {
			item = itemOrGroup + decode(32572, -29337) + id;
		}
		return item;
	}

	// accessors for the helper classes of this package
	static ResponseFuture callOpenSubscription(ItemRequestQueue queue, ItemRequest request, boolean retry, String type) throws ChannelUnavailableException, ChannelException {
		return queue.openSubscription(request, retry, type);
	}

	static void callScheduleFlush(ItemRequestQueue queue, ItemState state) {
		queue.scheduleFlush(state);
	}

	static RequestListener listenerOf(ItemRequestQueue queue) {
		return queue.listener;
	}

	static QueuedRequest callDequeueNext(ItemRequestQueue queue, ItemState state) {
		return queue.dequeueNext(state);
	}

	static void callOnFailure(ItemRequestQueue queue, ItemState state, Throwable t) {
		queue.onFailure(state, t);
	}

	static TaskExecutor executorOf(ItemRequestQueue queue) {
		return queue.executor;
	}

	static String callDescribeTarget(ItemRequestQueue queue, String itemOrGroup, Integer seq) {
		return queue.describeTarget(itemOrGroup, seq);
	}

	static SessionClient clientOf(ItemRequestQueue queue) {
		return queue.client;
	}

	/*
	 * Encoded string table: unpacked at class load, decoded on first use.
	 */
	private static int unpack(String packed, int segmentLength, int mask, String[] strings, int count) {
		int length = packed.length();
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (mask ^ unpackKey(k % 7)));
			}
			strings[count++] = new String(chars).intern();
			index += segmentLength;
			if (index >= length) {
				return count;
			}
			segmentLength = packed.charAt(index);
		}
	}

	/**
	 * Supplies the seven-step key that unpack cycles through by char position modulo 7.
	 */
	private static int unpackKey(int position) {
		switch (position) {
			case 0: return 47;
			case 1: return 72;
			case 2: return 29;
			case 3: return 119;
			case 4: return 68;
			case 5: return 38;
			default: return 44;
		}
	}

	/**
	 * Computes the table slot by XORing the id with 0x7f1d and keeping 16 bits, so 0x7f1d itself
	 * maps to slot 0. The result is cached, so each slot is decoded only once. Even and odd
	 * positions use separate running keys taken from the key's low and high bytes, less a seed
	 * from the first char, wrapped into 0..255. For example, a byte of 10 with a seed of 20 starts
	 * at 246.
	 */
	private static String decode(int id, int key) {
		int index = (id ^ 0x7f1d) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int seed = keyByte(chars[0] & 0xff);
			int even = (key & 0xff) - seed;
			if (even < 0) {
				even += 256;
			}
			int odd = ((key & 0xffff) >>> 8) - seed;
			if (odd < 0) {
				odd += 256;
			}
			for (int k = 0; k < chars.length; k++) {
				if (k % 2 == 0) {
					chars[k] = (char) (chars[k] ^ even);
					// After each char, its running key is rotated right by three bits within eight
					// bits and XORed with the decoded char, so every char depends on those before
					// it at the same parity.
					even = ((even >>> 3 | even << 5) ^ chars[k]) & 0xff;
				} else {
					chars[k] = (char) (chars[k] ^ odd);
					odd = ((odd >>> 3 | odd << 5) ^ chars[k]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	/**
	 * Maps a byte value from 0 to 255 to the seed that decode subtracts from both key bytes; any
	 * value above 254 falls to the default case.
	 */
	private static int keyByte(int value) {
		switch (value) {
			case 0: return 174;
			case 1: return 229;
			case 2: return 69;
			case 3: return 58;
			case 4: return 48;
			case 5: return 67;
			case 6: return 7;
			case 7: return 241;
			case 8: return 26;
			case 9: return 2;
			case 10: return 210;
			case 11: return 206;
			case 12: return 126;
			case 13: return 79;
			case 14: return 217;
			case 15: return 171;
			case 16: return 135;
			case 17: return 24;
			case 18: return 168;
			case 19: return 251;
			case 20: return 32;
			case 21: return 117;
			case 22: return 64;
			case 23: return 23;
			case 24: return 242;
			case 25: return 158;
			case 26: return 250;
			case 27: return 70;
			case 28: return 36;
			case 29: return 100;
			case 30: return 208;
			case 31: return 144;
			case 32: return 106;
			case 33: return 108;
			case 34: return 247;
			case 35: return 97;
			case 36: return 85;
			case 37: return 5;
			case 38: return 73;
			case 39: return 153;
			case 40: return 193;
			case 41: return 231;
			case 42: return 173;
			case 43: return 88;
			case 44: return 202;
			case 45: return 29;
			case 46: return 195;
			case 47: return 25;
			case 48: return 102;
			case 49: return 248;
			case 50: return 96;
			case 51: return 157;
			case 52: return 200;
			case 53: return 186;
			case 54: return 21;
			case 55: return 6;
			case 56: return 120;
			case 57: return 211;
			case 58: return 61;
			case 59: return 221;
			case 60: return 15;
			case 61: return 179;
			case 62: return 235;
			case 63: return 243;
			case 64: return 116;
			case 65: return 17;
			case 66: return 14;
			case 67: return 56;
			case 68: return 92;
			case 69: return 207;
			case 70: return 222;
			case 71: return 224;
			case 72: return 143;
			case 73: return 38;
			case 74: return 82;
			case 75: return 245;
			case 76: return 228;
			case 77: return 57;
			case 78: return 189;
			case 79: return 27;
			case 80: return 31;
			case 81: return 37;
			case 82: return 188;
			case 83: return 175;
			case 84: return 71;
			case 85: return 132;
			case 86: return 90;
			case 87: return 147;
			case 88: return 122;
			case 89: return 22;
			case 90: return 115;
			case 91: return 213;
			case 92: return 136;
			case 93: return 190;
			case 94: return 131;
			case 95: return 65;
			case 96: return 239;
			case 97: return 99;
			case 98: return 76;
			case 99: return 46;
			case 100: return 192;
			case 101: return 252;
			case 102: return 152;
			case 103: return 214;
			case 104: return 78;
			case 105: return 18;
			case 106: return 47;
			case 107: return 167;
			case 108: return 154;
			case 109: return 197;
			case 110: return 162;
			case 111: return 80;
			case 112: return 19;
			case 113: return 110;
			case 114: return 39;
			case 115: return 184;
			case 116: return 118;
			case 117: return 93;
			case 118: return 146;
			case 119: return 209;
			case 120: return 72;
			case 121: return 142;
			case 122: return 177;
			case 123: return 138;
			case 124: return 41;
			case 125: return 249;
			case 126: return 53;
			case 127: return 150;
			case 128: return 112;
			case 129: return 216;
			case 130: return 55;
			case 131: return 148;
			case 132: return 164;
			case 133: return 169;
			case 134: return 178;
			case 135: return 8;
			case 136: return 134;
			case 137: return 226;
			case 138: return 219;
			case 139: return 50;
			case 140: return 4;
			case 141: return 182;
			case 142: return 237;
			case 143: return 103;
			case 144: return 230;
			case 145: return 161;
			case 146: return 13;
			case 147: return 30;
			case 148: return 205;
			case 149: return 101;
			case 150: return 94;
			case 151: return 84;
			case 152: return 124;
			case 153: return 254;
			case 154: return 201;
			case 155: return 155;
			case 156: return 204;
			case 157: return 128;
			case 158: return 68;
			case 159: return 240;
			case 160: return 33;
			case 161: return 125;
			case 162: return 98;
			case 163: return 20;
			case 164: return 63;
			case 165: return 181;
			case 166: return 187;
			case 167: return 54;
			case 168: return 238;
			case 169: return 34;
			case 170: return 60;
			case 171: return 215;
			case 172: return 172;
			case 173: return 111;
			case 174: return 183;
			case 175: return 109;
			case 176: return 145;
			case 177: return 95;
			case 178: return 87;
			case 179: return 151;
			case 180: return 246;
			case 181: return 114;
			case 182: return 234;
			case 183: return 141;
			case 184: return 159;
			case 185: return 236;
			case 186: return 59;
			case 187: return 0;
			case 188: return 3;
			case 189: return 223;
			case 190: return 166;
			case 191: return 44;
			case 192: return 191;
			case 193: return 104;
			case 194: return 199;
			case 195: return 1;
			case 196: return 12;
			case 197: return 232;
			case 198: return 185;
			case 199: return 130;
			case 200: return 176;
			case 201: return 49;
			case 202: return 86;
			case 203: return 165;
			case 204: return 35;
			case 205: return 16;
			case 206: return 89;
			case 207: return 227;
			case 208: return 77;
			case 209: return 133;
			case 210: return 75;
			case 211: return 140;
			case 212: return 127;
			case 213: return 10;
			case 214: return 119;
			case 215: return 255;
			case 216: return 156;
			case 217: return 107;
			case 218: return 123;
			case 219: return 225;
			case 220: return 139;
			case 221: return 113;
			case 222: return 66;
			case 223: return 194;
			case 224: return 163;
			case 225: return 121;
			case 226: return 203;
			case 227: return 253;
			case 228: return 220;
			case 229: return 40;
			case 230: return 196;
			case 231: return 81;
			case 232: return 74;
			case 233: return 233;
			case 234: return 91;
			case 235: return 62;
			case 236: return 212;
			case 237: return 218;
			case 238: return 160;
			case 239: return 244;
			case 240: return 105;
			case 241: return 43;
			case 242: return 170;
			case 243: return 198;
			case 244: return 52;
			case 245: return 149;
			case 246: return 28;
			case 247: return 42;
			case 248: return 11;
			case 249: return 51;
			case 250: return 137;
			case 251: return 83;
			case 252: return 9;
			case 253: return 45;
			case 254: return 180;
			default: return 129;
		}
	}
	
	static {
		// The two unpack calls fill one 43-slot table, the second continuing from the count the
		// first returns. Both tables must be assigned before the decode calls that follow, because
		// decode reads them for the timer name, the logger name and the settings key.
		String[] strings = new String[43];
		int count = unpack("", 8, 74, strings, 0);
		unpack("", 33, 39, strings, count);
		encodedStrings = strings;
		decodedStrings = new String[43];
		timer = new TaskTimer(decode(32533, -14341));
		logger = Logger.getFactory(decode(32532, -8226));
		timeoutMs = Settings.getLong(decode(32523, -253), 30000L);
	}
}
