/*
 * Serves log and server-status items to a streaming data listener: subscribe and unsubscribe match
 * an item name against entries of a string table and start or stop the matching source. Publisher
 * and owner items go to ServerInfoPublisher and ServerOwnership, and log items become handlers
 * registered with the ProducerAppenderBridge instance. The subscriptions map and the publisher
 * field carry this state between the two calls. All item names, messages and patterns come from
 * decodeString, which decodes entries of a table built in the static initializer and caches each
 * result. setListener must be called before subscribe, because every created source captures the
 * listener current at that moment.
 */
package com.soldanor.logging;

import com.soldanor.interfaces.data.FailureException;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.logback_bridge.ProducerAppenderBridge;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.streaming.KextHolder;
import com.soldanor.streaming.ServerOwnership;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One instance holds the subscription state for one source string; subscribe and unsubscribe are
 * synchronized on it, so the map and publisher field change under one lock.
 */
public final class LogDispatcher implements SmartDataProvider {
	/**
	 * At most one publisher exists at a time; it is non-null from a successful subscribe of the
	 * publisher item until the matching unsubscribe closes it.
	 */
	private ServerInfoPublisher publisher = null;
	private ErrorEventHandler errorHandler = null;
	private static final Pattern firstPattern;
	private static final Pattern secondPattern;
	private static final Pattern thirdPattern;
	/**
	 * Maps an item name to the notifier or log handler created for it, so unsubscribe can find the
	 * same object and detach it.
	 */
	private HashMap subscriptions = new HashMap();
	/**
	 * Passed to every publisher, notifier and handler created by subscribe, and read by helper
	 * classes through getListener.
	 */
	private ItemEventListener listener;
	/**
	 * Read once from Settings during class initialization; it is false when the flag is absent,
	 * since false is the default passed in.
	 */
	private static final boolean enabled;
	/**
	 * Handed unchanged to whichever publisher subscribe creates.
	 */
	private final String source;

	static {
		// Builds the encoded string table read by decodeString.
		String[] strings = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first segment; each later segment's length is the character that directly
		// follows the previous segment in data.
		char segmentLength = '\u001c';
		int position = -1;
		// Per-block key; each character is XORed with key ^ mask, so a block decodes correctly
		// only with the key that encoded it.
		int key = 53;
		// The loop runs over two data blocks; this flag is set when the second block starts, and
		// the loop stops once that block's last segment is done.
		boolean lastBlock = false;
		while (true) {
			// Steps over the length character, or from -1 to 0 on the first segment, so the
			// substring starts at the segment's first data character.
			position++;
			char[] chars = data.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats with period 7 over the segment index, so equal plain characters
				// seven positions apart get the same mask.
				switch (index % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 69;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// Moves to the index of the next length character; if that index is still inside data,
			// the segment length is read from it and the loop goes on.
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Resets position, length and key for the second block, and appends its segments after
			// those of the first block in the same array.
			data = "";
			dataLength = data.length();
			segmentLength = '\u0011';
			position = -1;
			key = 76;
			lastBlock = true;
		}
		// Both tables must be set before the decodeString calls below, since decodeString reads
		// them and these calls run in this same initializer.
		encodedStrings = strings;
		decodedStrings = new String[34];
		// Compiled once at class load and shared through the package-private getters below.
		firstPattern = Pattern.compile(decodeString(22152, -21074));
		secondPattern = Pattern.compile(decodeString(22147, -27300));
		thirdPattern = Pattern.compile(decodeString(22145, -16255));
		enabled = com.soldanor.init.Settings.getFlag(
				decodeString(22157, -32260), "", false);
	}

	static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Static accessor taking the instance explicitly, so helper classes in the package can reach
	 * the private listener field.
	 */
	static ItemEventListener getListener(LogDispatcher self) {
		return self.listener;
	}

	/**
	 * Stores only the source; the listener comes later through setListener.
	 */
	public LogDispatcher(String source) {
		this.source = source;
	}

	public void init(Map params, File configDir) {
	}

	/**
	 * Sources created before this call keep the listener they were given; only later subscribe
	 * calls see the new one.
	 */
	public void setListener(ItemEventListener listener) {
		this.listener = listener;
	}

	public synchronized void subscribe(String itemName, boolean needsIterator) {
	}

	/**
	 * Tests the item name against each known name in a fixed order. A matching branch returns when
	 * getGuard returned null; otherwise control goes on to the later tests and can reach the final
	 * throw. An unknown name always ends in a SubscriptionException whose message ends with the
	 * item name.
	 */
	public synchronized void subscribe(String itemName, Object userContext,
			boolean needsIterator) throws SubscriptionException,
			FailureException {
		// Fetched once per call; every branch below decides from it whether to return after doing
		// its work.
		int[] guard = ServerInfoPublisher.getGuard();
		if (itemName.equals(decodeString(22171, -7308))) {
			// A second subscription to the publisher item is rejected while the first one is still
			// open.
			if (this.publisher != null) {
				throw new SubscriptionException(decodeString(22170, -20279));
			}

			// A publisher from the monitor factory is preferred; the factory is asked only if the
			// holder instance exists and supplies a factory.
			KextMonitorFactory f = KextHolder.instance == null ? null
					: KextHolder.instance.getMonitorFactory();
			if (f != null) {
				this.publisher = f.createEventsCollector(this.source,
						this.listener, userContext);
			}

			// Falls back to a plain ServerInfoPublisher when there is no factory or the factory
			// returned null, so publisher is never null after this branch.
			if (this.publisher == null) {
				this.publisher = new ServerInfoPublisher(this.source,
						this.listener, userContext);
			}

			// Registered in both cases, so a factory-made publisher is registered in the same way
			// as the fallback.
			MBeanLocator.register(this.publisher);
			if (guard == null) {
				return;
			}
		}

		// Publishes server info straight to the listener and keeps no state, so nothing is stored
		// for unsubscribe.
		if (itemName.equals(decodeString(22158, -350))) {
			ServerInfoPublisher.publishServerInfo(this.listener, userContext);
			if (guard == null) {
				return;
			}
		}

		// An existing notifier for this item is reused rather than replaced, so a repeated
		// subscribe does not throw here.
		if (itemName.equals(decodeString(22153, -20510))) {
			OwnerNotifier notifier;
			notifier = (OwnerNotifier) this.subscriptions.get(itemName);
			if (notifier == null) {
				notifier = new OwnerNotifier(this, userContext);
				this.subscriptions.put(itemName, notifier);
			}

			// The notifier is installed in ServerOwnership before the license limits are
			// published.
			ServerOwnership.setOwnerNotifier(notifier);
			ServerInfoPublisher
					.publishLicenseLimits(this.listener, userContext);
			if (guard == null) {
				return;
			}
		}

		// Same pattern as the branch above, applied to the owner stop notifier and the client
		// library versions.
		if (itemName.equals(decodeString(22175, 21180))) {
			OwnerStopNotifier notifier;
			notifier = (OwnerStopNotifier) this.subscriptions.get(itemName);
			if (notifier == null) {
				notifier = new OwnerStopNotifier(this, userContext);
				this.subscriptions.put(itemName, notifier);
			}

			ServerOwnership.setOwnerStopNotifier(notifier);
			ServerInfoPublisher.publishClientLibVersions(this.listener,
					userContext);
			if (guard == null) {
				return;
			}
		}

		// Prefix match. Any name that starts with this entry is accepted, so one branch serves a
		// whole family of items.
		if (itemName.startsWith(decodeString(22165, -19602))) {
			// The socket name is what remains after cutting off as many leading characters as the
			// entry with id 22144 is long.
			String socketName = itemName.substring(decodeString(22144, -28866)
					.length());
			ServerInfoPublisher.publishServerSocketInfo(socketName,
					this.listener, userContext);
			if (guard == null) {
				return;
			}
		}

		// Each log level accepts two item names. Unlike the owner items, a duplicate subscription
		// is rejected, because two handlers for one name would both be added to the appender
		// bridge.
		if (itemName.equals(decodeString(22202, -11222))
				|| itemName.equals(decodeString(22159, 25553))) {
			DebugEventHandler h = (DebugEventHandler) this.subscriptions
					.get(itemName);
			if (h != null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			// The boolean is true only when the item name equals the entry with id 22161, so the
			// two names of this pair produce handlers that differ in that flag.
			h = new DebugEventHandler(this, userContext,
					itemName.equals(decodeString(22161, -710)));
			this.subscriptions.put(itemName, h);
			// The handler is stored in the map before it is added to the bridge, so unsubscribe
			// can find it by name and remove it again.
			ProducerAppenderBridge.getMyInstance().addListener(h);
			if (guard == null) {
				return;
			}
		}

		// Same steps as the branch above, with a WarnEventHandler; the flag comes from the entry
		// with id 22174.
		if (itemName.equals(decodeString(22146, 19108))
				|| itemName.equals(decodeString(22156, 15701))) {
			WarnEventHandler h = (WarnEventHandler) this.subscriptions
					.get(itemName);
			if (h != null) {
				throw new SubscriptionException(
						decodeString(22167, -10665));
			}

			h = new WarnEventHandler(this, userContext,
					itemName.equals(decodeString(22174, -22063)));
			this.subscriptions.put(itemName, h);
			ProducerAppenderBridge.getMyInstance().addListener(h);
			if (guard == null) {
				return;
			}
		}

		// Same steps, with an InfoEventHandler whose flag comes from the entry with id 22149.
		if (itemName.equals(decodeString(22154, -30018))
				|| itemName.equals(decodeString(22169, -24613))) {
			InfoEventHandler h = (InfoEventHandler) this.subscriptions
					.get(itemName);
			if (h != null) {
				throw new SubscriptionException(
						decodeString(22167, -10665));
			}

			h = new InfoEventHandler(this, userContext,
					itemName.equals(decodeString(22149, -6046)));
			this.subscriptions.put(itemName, h);
			ProducerAppenderBridge.getMyInstance().addListener(h);
			if (guard == null) {
				return;
			}
		}

		// Same steps, with an AllEventHandler whose flag comes from the entry with id 22151.
		if (itemName.equals(decodeString(22172, -29474))
				|| itemName.equals(decodeString(22162, -4518))) {
			AllEventHandler h = (AllEventHandler) this.subscriptions
					.get(itemName);
			if (h != null) {
				throw new SubscriptionException(
						decodeString(22167, -10665));
			}

			h = new AllEventHandler(this, userContext,
					itemName.equals(decodeString(22151, -9125)));
			this.subscriptions.put(itemName, h);
			ProducerAppenderBridge.getMyInstance().addListener(h);
			if (guard == null) {
				return;
			}
		}

		// Reached for names that match no branch, and also after a matching branch whenever
		// getGuard returned non-null.
		throw new SubscriptionException(decodeString(22160, 6783)
				+ itemName);
	}

	/**
	 * Mirrors subscribe. Publisher and log items must be subscribed already, or a
	 * SubscriptionException is thrown; the owner items are cleared whether they were subscribed or
	 * not. Log items are matched here with startsWith, while subscribe uses equals.
	 */
	public synchronized void unsubscribe(String itemName)
			throws SubscriptionException, FailureException {
		int[] guard = ServerInfoPublisher.getGuard();
		// Closes the publisher and clears the field, so a later subscribe can create a new one.
		if (itemName.equals(decodeString(22163, -15141))) {
			if (this.publisher == null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			this.publisher.close();
			this.publisher = null;
			if (guard == null) {
				return;
			}
		}

		// Nothing is kept for this item, so unsubscribing it returns at once without checking
		// anything.
		if (itemName.equals(decodeString(22148, 2362))) {
			return;
		}

		// ServerOwnership is reset to null even if no notifier was in the map.
		if (itemName.equals(decodeString(22150, 31927))) {
			OwnerStopNotifier notifier = (OwnerStopNotifier) this.subscriptions
					.get(itemName);
			if (notifier != null) {
				this.subscriptions.remove(itemName);
			}

			ServerOwnership.setOwnerStopNotifier(null);
			if (guard == null) {
				return;
			}
		}

		// Same reset for the owner notifier, with the notifier first removed from the map if
		// present.
		if (itemName.startsWith(decodeString(22164, -16474))) {
			OwnerNotifier notifier = (OwnerNotifier) this.subscriptions
					.get(itemName);
			if (notifier != null) {
				this.subscriptions.remove(itemName);
			}

			ServerOwnership.setOwnerNotifier(null);
			if (guard == null) {
				return;
			}
		}

		// Socket items keep no state, so only the prefix test is needed.
		if (itemName.startsWith(decodeString(22144, -28866))) {
			return;
		}

		// The handler must be taken off the bridge before the map entry is dropped, because the
		// map holds the only reference to it in this class.
		if (itemName.startsWith(decodeString(22203, -12578))) {
			DebugEventHandler h = (DebugEventHandler) this.subscriptions
					.get(itemName);
			if (h == null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			ProducerAppenderBridge.getMyInstance().removeListener(h);
			this.subscriptions.remove(itemName);
			if (guard == null) {
				return;
			}
		}

		if (itemName.startsWith(decodeString(22155, -13599))) {
			WarnEventHandler h = (WarnEventHandler) this.subscriptions
					.get(itemName);
			if (h == null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			ProducerAppenderBridge.getMyInstance().removeListener(h);
			this.subscriptions.remove(itemName);
			if (guard == null) {
				return;
			}
		}

		if (itemName.startsWith(decodeString(22168, 21465))) {
			InfoEventHandler h = (InfoEventHandler) this.subscriptions
					.get(itemName);
			if (h == null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			ProducerAppenderBridge.getMyInstance().removeListener(h);
			this.subscriptions.remove(itemName);
			if (guard == null) {
				return;
			}
		}

		if (itemName.startsWith(decodeString(22173, -30239))) {
			AllEventHandler h = (AllEventHandler) this.subscriptions
					.get(itemName);
			if (h == null) {
				throw new SubscriptionException(decodeString(22167, -10665));
			}

			ProducerAppenderBridge.getMyInstance().removeListener(h);
			this.subscriptions.remove(itemName);
			if (guard == null) {
				return;
			}
		}

		// Unknown names end here, with the item name appended to the message.
		throw new SubscriptionException(decodeString(22166, 28687)
				+ itemName);
	}

	/**
	 * True for the single item matched by the entry with id 22148 and for any name that starts
	 * with the entry with id 22144; false for all others.
	 */
	public boolean isSnapshotAvailable(String itemName) {
		if (itemName.equals(decodeString(22148, 2362))) {
			return true;
		} else {
			return itemName.startsWith(decodeString(22144, -28866));
		}
	}

	/**
	 * Package-private getters for the patterns compiled in the static initializer.
	 */
	static Pattern getThirdPattern() {
		return thirdPattern;
	}

	static Pattern getFirstPattern() {
		return firstPattern;
	}

	static Pattern getSecondPattern() {
		return secondPattern;
	}

	private static com.soldanor.interfaces.data.SubscriptionException rethrow(
			com.soldanor.interfaces.data.SubscriptionException exception) {
		return exception;
	}

	// Decodes and caches the entry of the string table selected by id.
	private static String decodeString(int id, int key) {
		// XOR with 22170 turns an id into a table index; for example 22170 gives 0, 22171 gives 1
		// and 22203 gives 33, the last of the 34 slots.
		int slot = (id ^ 22170) & '\uffff';
		char[] chars;
		int seed;
		int base;
		int evenKey;
		int oddKey;
		// Each slot is decoded at most once while its result stays non-null; later calls return
		// the cached string, so the key argument then has no effect.
		if (decodedStrings[slot] == null) {
			chars = encodedStrings[slot].toCharArray();
			// The low byte of the first encoded character selects a seed from a fixed table with
			// one entry for each value from 0 to 255.
			switch (chars[0] & 255) {
			case 0:
				seed = 217;
				break;
			case 1:
				seed = 187;
				break;
			case 2:
				seed = 3;
				break;
			case 3:
				seed = 195;
				break;
			case 4:
				seed = 186;
				break;
			case 5:
				seed = 68;
				break;
			case 6:
				seed = 47;
				break;
			case 7:
				seed = 157;
				break;
			case 8:
				seed = 10;
				break;
			case 9:
				seed = 1;
				break;
			case 10:
				seed = 118;
				break;
			case 11:
				seed = 73;
				break;
			case 12:
				seed = 223;
				break;
			case 13:
				seed = 161;
				break;
			case 14:
				seed = 135;
				break;
			case 15:
				seed = 92;
				break;
			case 16:
				seed = 28;
				break;
			case 17:
				seed = 251;
				break;
			case 18:
				seed = 8;
				break;
			case 19:
				seed = 204;
				break;
			case 20:
				seed = 80;
				break;
			case 21:
				seed = 242;
				break;
			case 22:
				seed = 87;
				break;
			case 23:
				seed = 48;
				break;
			case 24:
				seed = 119;
				break;
			case 25:
				seed = 52;
				break;
			case 26:
				seed = 105;
				break;
			case 27:
				seed = 212;
				break;
			case 28:
				seed = 111;
				break;
			case 29:
				seed = 30;
				break;
			case 30:
				seed = 23;
				break;
			case 31:
				seed = 110;
				break;
			case 32:
				seed = 130;
				break;
			case 33:
				seed = 6;
				break;
			case 34:
				seed = 239;
				break;
			case 35:
				seed = 129;
				break;
			case 36:
				seed = 193;
				break;
			case 37:
				seed = 162;
				break;
			case 38:
				seed = 33;
				break;
			case 39:
				seed = 122;
				break;
			case 40:
				seed = 218;
				break;
			case 41:
				seed = 154;
				break;
			case 42:
				seed = 54;
				break;
			case 43:
				seed = 26;
				break;
			case 44:
				seed = 198;
				break;
			case 45:
				seed = 166;
				break;
			case 46:
				seed = 58;
				break;
			case 47:
				seed = 83;
				break;
			case 48:
				seed = 120;
				break;
			case 49:
				seed = 5;
				break;
			case 50:
				seed = 253;
				break;
			case 51:
				seed = 42;
				break;
			case 52:
				seed = 101;
				break;
			case 53:
				seed = 241;
				break;
			case 54:
				seed = 75;
				break;
			case 55:
				seed = 148;
				break;
			case 56:
				seed = 229;
				break;
			case 57:
				seed = 88;
				break;
			case 58:
				seed = 164;
				break;
			case 59:
				seed = 182;
				break;
			case 60:
				seed = 237;
				break;
			case 61:
				seed = 43;
				break;
			case 62:
				seed = 24;
				break;
			case 63:
				seed = 188;
				break;
			case 64:
				seed = 22;
				break;
			case 65:
				seed = 74;
				break;
			case 66:
				seed = 174;
				break;
			case 67:
				seed = 79;
				break;
			case 68:
				seed = 245;
				break;
			case 69:
				seed = 255;
				break;
			case 70:
				seed = 64;
				break;
			case 71:
				seed = 167;
				break;
			case 72:
				seed = 125;
				break;
			case 73:
				seed = 189;
				break;
			case 74:
				seed = 172;
				break;
			case 75:
				seed = 226;
				break;
			case 76:
				seed = 201;
				break;
			case 77:
				seed = 25;
				break;
			case 78:
				seed = 178;
				break;
			case 79:
				seed = 102;
				break;
			case 80:
				seed = 65;
				break;
			case 81:
				seed = 60;
				break;
			case 82:
				seed = 168;
				break;
			case 83:
				seed = 173;
				break;
			case 84:
				seed = 196;
				break;
			case 85:
				seed = 86;
				break;
			case 86:
				seed = 18;
				break;
			case 87:
				seed = 141;
				break;
			case 88:
				seed = 37;
				break;
			case 89:
				seed = 197;
				break;
			case 90:
				seed = 4;
				break;
			case 91:
				seed = 93;
				break;
			case 92:
				seed = 41;
				break;
			case 93:
				seed = 252;
				break;
			case 94:
				seed = 59;
				break;
			case 95:
				seed = 61;
				break;
			case 96:
				seed = 227;
				break;
			case 97:
				seed = 50;
				break;
			case 98:
				seed = 179;
				break;
			case 99:
				seed = 2;
				break;
			case 100:
				seed = 44;
				break;
			case 101:
				seed = 155;
				break;
			case 102:
				seed = 100;
				break;
			case 103:
				seed = 32;
				break;
			case 104:
				seed = 78;
				break;
			case 105:
				seed = 97;
				break;
			case 106:
				seed = 232;
				break;
			case 107:
				seed = 82;
				break;
			case 108:
				seed = 128;
				break;
			case 109:
				seed = 248;
				break;
			case 110:
				seed = 169;
				break;
			case 111:
				seed = 136;
				break;
			case 112:
				seed = 137;
				break;
			case 113:
				seed = 150;
				break;
			case 114:
				seed = 236;
				break;
			case 115:
				seed = 191;
				break;
			case 116:
				seed = 70;
				break;
			case 117:
				seed = 160;
				break;
			case 118:
				seed = 222;
				break;
			case 119:
				seed = 205;
				break;
			case 120:
				seed = 62;
				break;
			case 121:
				seed = 132;
				break;
			case 122:
				seed = 114;
				break;
			case 123:
				seed = 143;
				break;
			case 124:
				seed = 45;
				break;
			case 125:
				seed = 13;
				break;
			case 126:
				seed = 247;
				break;
			case 127:
				seed = 243;
				break;
			case 128:
				seed = 183;
				break;
			case 129:
				seed = 140;
				break;
			case 130:
				seed = 156;
				break;
			case 131:
				seed = 95;
				break;
			case 132:
				seed = 238;
				break;
			case 133:
				seed = 31;
				break;
			case 134:
				seed = 235;
				break;
			case 135:
				seed = 35;
				break;
			case 136:
				seed = 20;
				break;
			case 137:
				seed = 49;
				break;
			case 138:
				seed = 85;
				break;
			case 139:
				seed = 116;
				break;
			case 140:
				seed = 244;
				break;
			case 141:
				seed = 63;
				break;
			case 142:
				seed = 40;
				break;
			case 143:
				seed = 146;
				break;
			case 144:
				seed = 153;
				break;
			case 145:
				seed = 152;
				break;
			case 146:
				seed = 36;
				break;
			case 147:
				seed = 170;
				break;
			case 148:
				seed = 11;
				break;
			case 149:
				seed = 233;
				break;
			case 150:
				seed = 29;
				break;
			case 151:
				seed = 117;
				break;
			case 152:
				seed = 163;
				break;
			case 153:
				seed = 208;
				break;
			case 154:
				seed = 234;
				break;
			case 155:
				seed = 109;
				break;
			case 156:
				seed = 192;
				break;
			case 157:
				seed = 180;
				break;
			case 158:
				seed = 71;
				break;
			case 159:
				seed = 220;
				break;
			case 160:
				seed = 89;
				break;
			case 161:
				seed = 225;
				break;
			case 162:
				seed = 21;
				break;
			case 163:
				seed = 216;
				break;
			case 164:
				seed = 228;
				break;
			case 165:
				seed = 210;
				break;
			case 166:
				seed = 99;
				break;
			case 167:
				seed = 17;
				break;
			case 168:
				seed = 240;
				break;
			case 169:
				seed = 200;
				break;
			case 170:
				seed = 27;
				break;
			case 171:
				seed = 230;
				break;
			case 172:
				seed = 0;
				break;
			case 173:
				seed = 121;
				break;
			case 174:
				seed = 90;
				break;
			case 175:
				seed = 124;
				break;
			case 176:
				seed = 224;
				break;
			case 177:
				seed = 108;
				break;
			case 178:
				seed = 123;
				break;
			case 179:
				seed = 46;
				break;
			case 180:
				seed = 147;
				break;
			case 181:
				seed = 199;
				break;
			case 182:
				seed = 76;
				break;
			case 183:
				seed = 7;
				break;
			case 184:
				seed = 134;
				break;
			case 185:
				seed = 126;
				break;
			case 186:
				seed = 103;
				break;
			case 187:
				seed = 138;
				break;
			case 188:
				seed = 133;
				break;
			case 189:
				seed = 190;
				break;
			case 190:
				seed = 19;
				break;
			case 191:
				seed = 184;
				break;
			case 192:
				seed = 139;
				break;
			case 193:
				seed = 203;
				break;
			case 194:
				seed = 202;
				break;
			case 195:
				seed = 177;
				break;
			case 196:
				seed = 149;
				break;
			case 197:
				seed = 221;
				break;
			case 198:
				seed = 145;
				break;
			case 199:
				seed = 151;
				break;
			case 200:
				seed = 115;
				break;
			case 201:
				seed = 131;
				break;
			case 202:
				seed = 51;
				break;
			case 203:
				seed = 91;
				break;
			case 204:
				seed = 12;
				break;
			case 205:
				seed = 9;
				break;
			case 206:
				seed = 106;
				break;
			case 207:
				seed = 158;
				break;
			case 208:
				seed = 175;
				break;
			case 209:
				seed = 69;
				break;
			case 210:
				seed = 107;
				break;
			case 211:
				seed = 53;
				break;
			case 212:
				seed = 254;
				break;
			case 213:
				seed = 112;
				break;
			case 214:
				seed = 211;
				break;
			case 215:
				seed = 209;
				break;
			case 216:
				seed = 219;
				break;
			case 217:
				seed = 127;
				break;
			case 218:
				seed = 231;
				break;
			case 219:
				seed = 142;
				break;
			case 220:
				seed = 159;
				break;
			case 221:
				seed = 14;
				break;
			case 222:
				seed = 38;
				break;
			case 223:
				seed = 214;
				break;
			case 224:
				seed = 34;
				break;
			case 225:
				seed = 39;
				break;
			case 226:
				seed = 67;
				break;
			case 227:
				seed = 144;
				break;
			case 228:
				seed = 181;
				break;
			case 229:
				seed = 213;
				break;
			case 230:
				seed = 207;
				break;
			case 231:
				seed = 165;
				break;
			case 232:
				seed = 55;
				break;
			case 233:
				seed = 56;
				break;
			case 234:
				seed = 77;
				break;
			case 235:
				seed = 176;
				break;
			case 236:
				seed = 250;
				break;
			case 237:
				seed = 57;
				break;
			case 238:
				seed = 246;
				break;
			case 239:
				seed = 113;
				break;
			case 240:
				seed = 72;
				break;
			case 241:
				seed = 185;
				break;
			case 242:
				seed = 84;
				break;
			case 243:
				seed = 96;
				break;
			case 244:
				seed = 194;
				break;
			case 245:
				seed = 94;
				break;
			case 246:
				seed = 81;
				break;
			case 247:
				seed = 66;
				break;
			case 248:
				seed = 171;
				break;
			case 249:
				seed = 206;
				break;
			case 250:
				seed = 215;
				break;
			case 251:
				seed = 15;
				break;
			case 252:
				seed = 98;
				break;
			case 253:
				seed = 104;
				break;
			case 254:
				seed = 249;
				break;
			default:
				seed = 16;
			}

			base = seed;
			// The low and high bytes of the key each become a starting key by subtracting the seed
			// modulo 256. For key -7308, key & 0xffff is 58228, whose low byte is 116 and high
			// byte is 227; with seed 217, the low part gives 116 - 217 = -101, and adding 256
			// makes 155.
			evenKey = (key & 255) - base;
			if (evenKey < 0) {
				evenKey += 256;
			}

			oddKey = ((key & '\uffff') >>> 8) - base;
			if (oddKey < 0) {
				oddKey += 256;
			}

			// Even and odd positions use separate running keys, so each key only follows every
			// second character.
			for (int i = 0; i < chars.length; ++i) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// Rotates the 8-bit key right by 3 and XORs it with the just-decoded
					// character; since the next key depends on the decoded text, the characters
					// must be processed in order from index 0.
					evenKey = ((evenKey >>> 3 | evenKey << 5)
							^ chars[i]) & 255;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5)
							^ chars[i]) & 255;
				}
			}

			// Interning makes repeated item-name lookups return the same String instance.
			decodedStrings[slot] = (new String(chars)).intern();
		}

		return decodedStrings[slot];
	}

	/**
	 * Both arrays are set in the static initializer and hold 34 slots; decodedStrings starts all
	 * null and is filled by decodeString.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

}
