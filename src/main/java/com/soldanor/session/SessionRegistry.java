package com.soldanor.session;

import com.soldanor.engine.AcquireException;
import com.soldanor.engine.IdGenerator;
import com.soldanor.engine.Scheduler;
import com.soldanor.engine.causes.Cause;
import com.soldanor.session.SessionContext;
import com.soldanor.engine.sequencing.CloseReason;
import com.soldanor.engine.sequencing.ManagedSession;
import com.soldanor.init.Logger;
import com.soldanor.init.LogLevel;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.logging.events.EventLogger;
import com.soldanor.logging.events.LogContext;
import com.soldanor.logging.events.LoggerFactory;
import com.soldanor.logging.events.SessionLogger;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.metadata.Components;
import com.soldanor.metadata.binding.AdapterFailureException;
import com.soldanor.metadata.binding.MetadataNotifier;
import com.soldanor.metadata.binding.RequestRefusedException;
import com.soldanor.metadata.binding.UnsubscriptionException;
import com.soldanor.metadata.server.ClientHandle;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of entries by id. Each entry counts the references acquired on it and is released, immediately or after
 * the configured delays, once they are all given back.
 */
public class SessionRegistry {
	private final ConcurrentHashMap<String, RegistryEntry> entries;
	private final IdGenerator idGenerator;

	/********************************************************************************************
	 * Implementation fields
	 ********************************************************************************************/
	private static final LoggerFactory eventFactory;
	private static final Logger debugLog;
	private static final Logger infoLog;
	private static final EventLogger serverLogger;
	private static SessionRegistry instance;
	public static final RegistryConfig config;


	/********************************************************************************************
	 * Implementation methods
	 ********************************************************************************************/
	private static final void log(String sessionId, String msg) {
		if (debugLog.isDebugEnabled()) debugLog.debug(decodeString(19108,-4620) + sessionId + " " + msg);
	}

	public SessionRegistry() {
		entries = new ConcurrentHashMap<String, RegistryEntry>();
		idGenerator = new IdGenerator(config.idPrefix, 
				config.idLength);
		MBeanLocator.register(new RequestSender(this));
	}

	public static synchronized SessionRegistry getInstance() {
		if (instance == null) instance = new SessionRegistry();
		return instance;
	}

	private void register(String id, RegistryEntry ent) {
		RegistryEntry prev = entries.putIfAbsent(id, ent);
		if (prev != null) {
			throw new IllegalArgumentException(decodeString(19094,-2266));
		}
	}

	private RegistryEntry getEntry(String sessionId) {
		return entries.get(sessionId);
	}

	private RegistryEntry removeEntry(String sessionId) {
		RegistryEntry ent = entries.remove(sessionId);
		log(sessionId, decodeString(19098,-11031));
		assert ent != null;
		return ent;
	}

	private void scheduleRemoval(String sessionId, long delay, RegistryEntry ent, CloseReason reason) {
		assert ent.refCount == 0;
		log(sessionId, decodeString(19107,20002) + delay + decodeString(19072,15921));
		DelayedRemoval dr = new DelayedRemoval(this, sessionId, ent.version, reason);
		long dueTime = System.currentTimeMillis() + delay;
		Scheduler.getInstance().schedule(dr, 0, dueTime, false);
	}

	private void scheduleDispose(String sessionId, ManagedSession si, long delay) {
		if (delay <= 0) {
			si.dispose();
			log(sessionId, decodeString(19100,21047));
		} else {
			log(sessionId, decodeString(19097,-8514) + delay + decodeString(19088,-30779));
			DelayedDispose od = new DelayedDispose(this, si, sessionId);
			long dueTime = System.currentTimeMillis() + delay;
			Scheduler.getInstance().schedule(od, 0, dueTime, false);
		}
	}

	private boolean releaseSession(String sessionId, RegistryEntry ent, long delay, CloseReason reason, boolean force,
			boolean fromProvider) throws UnsubscriptionException {
		synchronized (ent) {
			if (ent.refCount == -1 && !force) {
				log(sessionId, decodeString(19120,-6105));
				return false;
			}
		}
		if (ent.session.isClosed()) {
			log(sessionId, decodeString(19101,-16877));
			return false;
		} else {
			log(sessionId, decodeString(19083,-5363));
			assert sessionId.equals(ent.session.getId());
			try {
				boolean closed = true;
				try {
					closed = ent.session.close(reason, false, false, fromProvider);
				} catch (Throwable ex) {
					if (closed) {
						synchronized (ent) {
							assert ent.session.isClosed();
						}
						long duration = System.currentTimeMillis() - ent.session.getStartTime();
						if (!reason.hasCause(Cause.SILENT)) {
							ent.session.getLogger().info(decodeString(19109,-22360) + reason.origin.getUserName() + decodeString(19074,-17820) + reason
									.getDetail() + decodeString(19075,-7091));
						} // if
						LogContext logContext = ent.session.getLogger().getContext();
						if (logContext != null) serverLogger.log(LogLevel.INFO, decodeString(19119,-16827) + sessionId + decodeString(19089,22212) + duration + decodeString(19123,11307), logContext);
						else serverLogger.getFallback().info(decodeString(19119,-16827) + sessionId + decodeString(19089,22212) + duration + decodeString(19072,15921));
						reason.origin.sessionClosed(sessionId);
						ent.session.setReleased(true);
					}
					throw ex;
				}
				if (closed) {
					synchronized (ent) {
						assert ent.session.isClosed();
					}
					long duration = System.currentTimeMillis() - ent.session.getStartTime();
					if (!reason.hasCause(Cause.SILENT)) {
						ent.session.getLogger().info(decodeString(19118,-25340) + reason.origin.getUserName() + decodeString(19105,-32482) + reason
								.getDetail() + decodeString(19084,-28122));
					} // if
					LogContext logContext = ent.session.getLogger().getContext();
					if (logContext != null) serverLogger.log(LogLevel.INFO, decodeString(19095,26685) + sessionId + decodeString(19116,-3926) + duration + decodeString(19078,8732), logContext);
					else serverLogger.getFallback().info(decodeString(19119,-16827) + sessionId + decodeString(19089,22212) + duration + decodeString(19072,15921));
					reason.origin.sessionClosed(sessionId);
					ent.session.setReleased(true);
				}
			} catch (Throwable ex) {
				log(sessionId, decodeString(19092,-23479));
				if (!reason.hasCause(Cause.SILENT)) scheduleDispose(sessionId, ent.session, config.disposeDelay - delay);
				throw ex;
			}
			log(sessionId, decodeString(19114,-30114));
			if (!reason.hasCause(Cause.SILENT)) scheduleDispose(sessionId, ent.session, config.disposeDelay - delay);
			return true;
		} // else
	}

	private void releaseEntry(String sessionId, RegistryEntry ent, CloseReason reason, long delay) {
		synchronized (ent) {
			assert ent.refCount > 0;
			if (--ent.refCount == 0) {
				if (!ent.session.isClosed()) scheduleRemoval(sessionId, delay, ent, reason);
				else scheduleRemoval(sessionId, 0, ent, ent.session.getCloseReason());
			} else log(sessionId, decodeString(19110,-18793) + ent.refCount + "");
		}
	}

	public void releaseWithDelay(String sessionId, long delay, CloseReason reason) {
		log(sessionId, decodeString(19106,10794));
		RegistryEntry ent = getEntry(sessionId);
		assert ent != null;
		releaseEntry(sessionId, ent, reason, config.extraReleaseDelay + delay);
	}

	public void releaseNow(String sessionId, CloseReason reason) {
		log(sessionId, decodeString(19096,23794));
		RegistryEntry ent = getEntry(sessionId);
		assert ent != null;
		releaseEntry(sessionId, ent, reason, 0);
	}

	public void release(String sessionId, CloseReason reason) {
		if (config.releaseDelay > 0) {
			log(sessionId, decodeString(19073,27118));
			RegistryEntry ent = getEntry(sessionId);
			assert ent != null;
			releaseEntry(sessionId, ent, reason, config.releaseDelay);
		} else releaseNow(sessionId, reason);
	}

	public boolean forceRelease(String sessionId, CloseReason reason, boolean force, boolean fromProvider)
			throws UnsubscriptionException {
		log(sessionId, decodeString(19104,-23798));
		RegistryEntry ent = getEntry(sessionId);
		if (ent == null) {
			log(sessionId, decodeString(19085,15918));
			return false;
		} else {
			return releaseSession(sessionId, ent, 0, reason, force, fromProvider);
		}
	}

	public void forceClose(String sessionId, CloseReason reason, boolean fromProvider) throws UnsubscriptionException {
		forceRelease(sessionId, reason, true, fromProvider);
	}

	private void releaseIfVersion(String sessionId, int version, long delay, CloseReason reason) throws UnsubscriptionException {
		log(sessionId, decodeString(19082,-6646));
		RegistryEntry ent = getEntry(sessionId);
		if (ent == null) {
			log(sessionId, decodeString(19102,-28215));
			return;
		} else synchronized (ent) {
			if (ent.version == version) {
				assert ent.refCount == 0;
				ent.refCount = -1; // forced release flag
			} else {
				log(sessionId, decodeString(19117,12519));
				return;
			} // else
		}
		try {
			releaseSession(sessionId, ent, delay, reason, true, false);
		} catch (Throwable ex) {
			if (ent.session.getLogger().isDebugEnabled()) ent.session.getLogger().debug(decodeString(19079,-28924));
			removeEntry(sessionId);
			throw ex;
		}
		if (ent.session.getLogger().isDebugEnabled()) ent.session.getLogger().debug(decodeString(19093,18288));
		removeEntry(sessionId);
	}

	public ManagedSession acquire(String sessionId, ClientHandle client, LogContext externalLogger)
			throws AcquireException {
		ManagedSession session;
		log(sessionId, decodeString(19076,5062));
		RegistryEntry ent = getEntry(sessionId);
		if (ent == null) {
			if (config.checkIds) {
				if (!idGenerator.isValidId(sessionId, externalLogger)) throw new AcquireException(
						Cause.INVALID_ID.toReason(), decodeString(19090,15114), sessionId);
			} // if
			throw new AcquireException(Cause.NOT_FOUND.toReason(), decodeString(19081,-14300), sessionId);
		} // if
		synchronized (ent) {
			session = ent.session;
			if (session.isClosed()) {
				throw new AcquireException(session.getCloseReason(), decodeString(19080,15360), sessionId, session
						.getDescription());
			} // if
			if (ent.refCount == -1) {
				throw new AcquireException(Cause.RELEASING.toReason(), decodeString(19099,26922), sessionId, session
						.getDescription());
			} // if
			if (ent.refCount == 0) {
				log(sessionId, decodeString(19111,29096));
				++ent.version;
			} else {
				log(sessionId, decodeString(19122,-15528));
			} // else
			ent.refCount++;
			client.attach(ent.handle);
		} // synchronized
		return session;
	}

	public ManagedSession getExisting(String sessionId, ClientHandle client, LogContext externalLogger)
			throws AcquireException {
		ManagedSession session;
		RegistryEntry ent = getEntry(sessionId);
		if (ent == null) {
			if (config.checkIds) {
				if (!idGenerator.isValidId(sessionId, externalLogger)) throw new AcquireException(
						Cause.INVALID_ID.toReason(), decodeString(19112,10989), sessionId);
			} // if
			throw new AcquireException(Cause.NOT_FOUND.toReason(), decodeString(19115,903), sessionId);
		} // if
		synchronized (ent) {
			session = ent.session;
			if (session.isClosed()) {
				throw new AcquireException(session.getCloseReason(), decodeString(19091,-7140), sessionId, session
						.getDescription());
			} // if
			if (ent.refCount == -1) {
				// An entry under forced release is returned as well.
			} // if
			if (client != null) client.attach(ent.handle);
		} // synchronized
		return session;
	}

	public String createSession(ManagedSession session, ClientHandle client, Map params, LogContext externalLogger)
			throws CreditsException, NotificationException, RequestRefusedException, AdapterFailureException {
		String sessionId = (session.getId() == null) ? idGenerator.nextId() : session
				.getId();
		log(sessionId, decodeString(19121,21245));
		MetadataNotifier notifier = session.getMetadataNotifier();
		SessionContext context = session.getContext();
		try {
			SessionThreadContext.enter(sessionId);
			notifier.notifyNewSession(context.getMode(), sessionId, params);
			RegistryEntry ent = new RegistryEntry(session);
			client.attach(ent.handle);
			SessionLogger sessionLog = eventFactory.createLogger(sessionId, externalLogger);
			register(sessionId, ent);
			if (sessionLog.isDebugEnabled()) sessionLog.debug(decodeString(19113,-16356));
			log(sessionId, decodeString(19077,21492));
			session.start(sessionId, sessionLog);
			return sessionId;
		} finally {
			SessionThreadContext.exit(sessionId);
		}
	}

	public ArrayList<ManagedSession> listActive(boolean withExpired) {
		RegistryEntry[] ents = entries.values().toArray(new RegistryEntry[0]);
		ArrayList<ManagedSession> list = new ArrayList(ents.length);
		for (RegistryEntry entry : ents) {
			if (!entry.session.isClosed()) {
				if (withExpired || !entry.session.getContext().isExpired()) list.add(entry.session);
			}
		}
		return list;
	}

	public long tickCounter(String sessionId, long period) {
		RegistryEntry ent = getEntry(sessionId);
		if (ent == null) return 0;
		long t = System.currentTimeMillis();
		synchronized (ent) {
			ent.tickCount++;
			if (t < ent.lastTick + period) return 0;
			else {
				ent.lastTick = t;
				return ent.tickCount;
			}
		}
	}

	final static Logger getInfoLogger() {
		return infoLog;
	}

	static void releaseFromOther(SessionRegistry registry, String sessionId, int version, long delay, CloseReason reason) throws UnsubscriptionException {
		registry.releaseIfVersion(sessionId, version, delay, reason);
	}

	static void logStatic(String sessionId, String msg) {
		log(sessionId, msg);
	}


	/* Encrypted string table, filled in by the static initializer */
	private static final String assertionStrings[];

	private static final String decodedStrings[] = new String[53];

	static {
		String[] strings = new String[53];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = '\u0002';
		int pos = -1;
		int blobKey = 60;
		boolean lastBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 110; break;
				case 1: mask = 108; break;
				case 2: mask = 121; break;
				case 3: mask = 105; break;
				case 4: mask = 108; break;
				case 5: mask = 119; break;
				default: mask = 106; break;
				}
				chars[index] = (char) (chars[index] ^ (blobKey ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				// each chunk is preceded by its length
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) break;
			// the table goes on in a second blob with its own key
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u000b';
			pos = -1;
			blobKey = 96;
			lastBlob = true;
		}
		assertionStrings = strings;
		eventFactory = SessionLogger.getFactory(decodeString(19126,-13334));
		debugLog = Logger.getLogger(decodeString(19087,7977));
		infoLog = Logger.getLogger(decodeString(19103,22771));
		serverLogger = LogContext.getEventLogger(decodeString(19086,7476));
		config = Components.create(RegistryConfig.class);
	}

	/* Decrypts and caches the string at the given index */
	private static String decodeString(int idx, int id) {
		idx = (idx ^ 0x4a82) & 0xffff;
		if (decodedStrings[idx] == null) {
			char chars[] = assertionStrings[idx].toCharArray();
			int key;
			switch (chars[0] & 0xff) {
			case 0: key = 128; break;
			case 1: key = 246; break;
			case 2: key = 195; break;
			case 3: key = 113; break;
			case 4: key = 42; break;
			case 5: key = 243; break;
			case 6: key = 154; break;
			case 7: key = 43; break;
			case 8: key = 88; break;
			case 9: key = 200; break;
			case 10: key = 255; break;
			case 11: key = 95; break;
			case 12: key = 101; break;
			case 13: key = 97; break;
			case 14: key = 184; break;
			case 15: key = 117; break;
			case 16: key = 46; break;
			case 17: key = 248; break;
			case 18: key = 54; break;
			case 19: key = 233; break;
			case 20: key = 247; break;
			case 21: key = 226; break;
			case 22: key = 182; break;
			case 23: key = 63; break;
			case 24: key = 50; break;
			case 25: key = 147; break;
			case 26: key = 59; break;
			case 27: key = 133; break;
			case 28: key = 162; break;
			case 29: key = 170; break;
			case 30: key = 198; break;
			case 31: key = 3; break;
			case 32: key = 159; break;
			case 33: key = 125; break;
			case 34: key = 144; break;
			case 35: key = 114; break;
			case 36: key = 22; break;
			case 37: key = 203; break;
			case 38: key = 49; break;
			case 39: key = 5; break;
			case 40: key = 93; break;
			case 41: key = 110; break;
			case 42: key = 241; break;
			case 43: key = 31; break;
			case 44: key = 37; break;
			case 45: key = 229; break;
			case 46: key = 108; break;
			case 47: key = 193; break;
			case 48: key = 79; break;
			case 49: key = 81; break;
			case 50: key = 34; break;
			case 51: key = 210; break;
			case 52: key = 89; break;
			case 53: key = 177; break;
			case 54: key = 234; break;
			case 55: key = 137; break;
			case 56: key = 175; break;
			case 57: key = 135; break;
			case 58: key = 58; break;
			case 59: key = 252; break;
			case 60: key = 67; break;
			case 61: key = 29; break;
			case 62: key = 254; break;
			case 63: key = 189; break;
			case 64: key = 209; break;
			case 65: key = 196; break;
			case 66: key = 57; break;
			case 67: key = 41; break;
			case 68: key = 185; break;
			case 69: key = 16; break;
			case 70: key = 106; break;
			case 71: key = 217; break;
			case 72: key = 107; break;
			case 73: key = 238; break;
			case 74: key = 134; break;
			case 75: key = 72; break;
			case 76: key = 174; break;
			case 77: key = 86; break;
			case 78: key = 150; break;
			case 79: key = 228; break;
			case 80: key = 232; break;
			case 81: key = 194; break;
			case 82: key = 205; break;
			case 83: key = 90; break;
			case 84: key = 47; break;
			case 85: key = 179; break;
			case 86: key = 186; break;
			case 87: key = 53; break;
			case 88: key = 45; break;
			case 89: key = 104; break;
			case 90: key = 183; break;
			case 91: key = 123; break;
			case 92: key = 190; break;
			case 93: key = 33; break;
			case 94: key = 180; break;
			case 95: key = 204; break;
			case 96: key = 92; break;
			case 97: key = 168; break;
			case 98: key = 1; break;
			case 99: key = 78; break;
			case 100: key = 231; break;
			case 101: key = 84; break;
			case 102: key = 109; break;
			case 103: key = 153; break;
			case 104: key = 208; break;
			case 105: key = 15; break;
			case 106: key = 12; break;
			case 107: key = 32; break;
			case 108: key = 216; break;
			case 109: key = 25; break;
			case 110: key = 181; break;
			case 111: key = 7; break;
			case 112: key = 116; break;
			case 113: key = 250; break;
			case 114: key = 245; break;
			case 115: key = 87; break;
			case 116: key = 71; break;
			case 117: key = 149; break;
			case 118: key = 115; break;
			case 119: key = 236; break;
			case 120: key = 163; break;
			case 121: key = 214; break;
			case 122: key = 73; break;
			case 123: key = 188; break;
			case 124: key = 11; break;
			case 125: key = 187; break;
			case 126: key = 83; break;
			case 127: key = 35; break;
			case 128: key = 56; break;
			case 129: key = 165; break;
			case 130: key = 17; break;
			case 131: key = 167; break;
			case 132: key = 242; break;
			case 133: key = 227; break;
			case 134: key = 55; break;
			case 135: key = 157; break;
			case 136: key = 202; break;
			case 137: key = 77; break;
			case 138: key = 14; break;
			case 139: key = 191; break;
			case 140: key = 223; break;
			case 141: key = 94; break;
			case 142: key = 23; break;
			case 143: key = 103; break;
			case 144: key = 199; break;
			case 145: key = 122; break;
			case 146: key = 100; break;
			case 147: key = 19; break;
			case 148: key = 65; break;
			case 149: key = 82; break;
			case 150: key = 240; break;
			case 151: key = 166; break;
			case 152: key = 169; break;
			case 153: key = 18; break;
			case 154: key = 4; break;
			case 155: key = 99; break;
			case 156: key = 13; break;
			case 157: key = 124; break;
			case 158: key = 38; break;
			case 159: key = 111; break;
			case 160: key = 66; break;
			case 161: key = 235; break;
			case 162: key = 40; break;
			case 163: key = 48; break;
			case 164: key = 6; break;
			case 165: key = 39; break;
			case 166: key = 212; break;
			case 167: key = 28; break;
			case 168: key = 220; break;
			case 169: key = 126; break;
			case 170: key = 118; break;
			case 171: key = 80; break;
			case 172: key = 121; break;
			case 173: key = 44; break;
			case 174: key = 30; break;
			case 175: key = 221; break;
			case 176: key = 105; break;
			case 177: key = 69; break;
			case 178: key = 197; break;
			case 179: key = 8; break;
			case 180: key = 138; break;
			case 181: key = 76; break;
			case 182: key = 132; break;
			case 183: key = 10; break;
			case 184: key = 211; break;
			case 185: key = 140; break;
			case 186: key = 85; break;
			case 187: key = 207; break;
			case 188: key = 98; break;
			case 189: key = 143; break;
			case 190: key = 68; break;
			case 191: key = 9; break;
			case 192: key = 206; break;
			case 193: key = 119; break;
			case 194: key = 64; break;
			case 195: key = 249; break;
			case 196: key = 161; break;
			case 197: key = 61; break;
			case 198: key = 219; break;
			case 199: key = 136; break;
			case 200: key = 142; break;
			case 201: key = 218; break;
			case 202: key = 155; break;
			case 203: key = 148; break;
			case 204: key = 112; break;
			case 205: key = 129; break;
			case 206: key = 36; break;
			case 207: key = 224; break;
			case 208: key = 164; break;
			case 209: key = 52; break;
			case 210: key = 96; break;
			case 211: key = 60; break;
			case 212: key = 146; break;
			case 213: key = 62; break;
			case 214: key = 130; break;
			case 215: key = 222; break;
			case 216: key = 230; break;
			case 217: key = 158; break;
			case 218: key = 213; break;
			case 219: key = 70; break;
			case 220: key = 237; break;
			case 221: key = 173; break;
			case 222: key = 145; break;
			case 223: key = 176; break;
			case 224: key = 178; break;
			case 225: key = 201; break;
			case 226: key = 51; break;
			case 227: key = 91; break;
			case 228: key = 253; break;
			case 229: key = 127; break;
			case 230: key = 120; break;
			case 231: key = 0; break;
			case 232: key = 251; break;
			case 233: key = 131; break;
			case 234: key = 74; break;
			case 235: key = 156; break;
			case 236: key = 192; break;
			case 237: key = 244; break;
			case 238: key = 24; break;
			case 239: key = 141; break;
			case 240: key = 215; break;
			case 241: key = 26; break;
			case 242: key = 152; break;
			case 243: key = 102; break;
			case 244: key = 139; break;
			case 245: key = 151; break;
			case 246: key = 27; break;
			case 247: key = 20; break;
			case 248: key = 171; break;
			case 249: key = 21; break;
			case 250: key = 75; break;
			case 251: key = 239; break;
			case 252: key = 2; break;
			case 253: key = 225; break;
			case 254: key = 160; break;
			default: key = 172; break;
			}
			int k = (id & 0xff) - key; if (k < 0) k += 256;
			int h = ((id & 0xffff) >>> 8) - key; if (h < 0) h += 256;
			for (int i=0; i<chars.length; i++) {
				if ((i % 2) == 0) {
					chars[i] = (char) (chars[i] ^ k);
					k = ((k >>> 3 | k << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ h);
					h = ((h >>> 3 | h << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[idx] = (new java.lang.String(chars)).intern();
		}
		return decodedStrings[idx];
	}
}
