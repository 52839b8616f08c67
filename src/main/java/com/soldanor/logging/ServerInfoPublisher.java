/*
 * Turns server runtime data into string maps and pushes them to an ItemEventListener through
 * smartUpdate. An instance receives SessionStats snapshots through onStats, flattens the
 * snapshot's metrics into a fresh map under a lock on its own formatters, and sends it under the
 * key given at construction. The static methods instead pull data on demand from MBeanLocator
 * (server, edition details, server socket) and build one map per call, or one per client library.
 * Map keys and several fixed values come from decodeString, which lazily decodes and caches
 * entries of a table filled once by the static initializer. A static int array read through
 * getGuard steers the labeled blocks in the license methods and is replaced by collectStats, so it
 * is state shared by all instances.
 */
package com.soldanor.logging;

import com.soldanor.endpoint.config.ProductInfo;
import com.soldanor.init.GuardUtil;
import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.jmx.EditionDetailsMBean;
import com.soldanor.jmx.ServerMBean;
import com.soldanor.jmx.ServerSocketMBean;
import com.soldanor.monitoring.MBeanLocator;
import com.soldanor.monitoring.SessionStats;
import com.soldanor.monitoring.StatsListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to publish stats, server info and license limits taken from MBeans and EditionDetailsMBean
 */
public class ServerInfoPublisher implements StatsListener {

    /**
     * The pattern text comes from decodeString; instance field initializers run only after class
     * initialization has filled encodedStrings, so the lookup works here. This object also serves
     * as the lock in collectStats, covering all three formatters, because java.text formats hold
     * mutable state and must not be used by two threads at once.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat(decodeString(13649, 30401));
    private final String sourceId;
    /**
     * Set only by close and read only by isClosed in this class; onStats does not check it.
     */
    private boolean closed;
    /**
     * Receives every map this instance builds; onStats calls its smartUpdate once per snapshot.
     */
    private final ItemEventListener listener;
    /**
     * Passed unchanged as the first smartUpdate argument, so one instance always publishes under
     * the same key.
     */
    private final Object updateKey;
    /**
     * Used for byte counts and latency in collectStats; its pattern is decoded in the constructor
     * and its separators are overridden there.
     */
    private DecimalFormat countFormat;
    /**
     * Used for the rate values and CPU load in collectStats.
     */
    private DecimalFormat rateFormat;


    /**
     * Instantiates the publisher given the {@code updateKey} for {@code smartUpdate} and the {@code listener}.
     * @param sourceID id returned by {@link #getSourceId()}
     * @param listener listener receiving the updates
     * @param updateKey key passed to {@code smartUpdate}
     */
    public ServerInfoPublisher(String sourceID, ItemEventListener listener, Object updateKey) {
        super();
        this.sourceId = sourceID;
        this.updateKey = updateKey;
        this.listener = listener;

        // Fixed separators make the output independent of the JVM default locale: ',' is used for
        // grouping and '.' for decimals whatever the platform's locale would choose.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');

        // The symbols are applied after construction, replacing the locale-derived ones the
        // DecimalFormat(String) constructor picked up; both formats receive the same dfs object.
        this.countFormat = new DecimalFormat(decodeString(13599, 32045));
        this.countFormat.setDecimalFormatSymbols(dfs);

        // Same symbols for the rate format, so rates and byte counts print '.' as decimal
        // separator alike.
        this.rateFormat = new DecimalFormat(decodeString(13644, -30768));
        this.rateFormat.setDecimalFormatSymbols(dfs);
        this.closed = false;
    }

    /**
     * Only flips the flag; it does not detach the listener or interrupt a call already running in
     * onStats.
     */
    public void close() {
        this.closed = true;
    }

    /**
     * Returns the id given to the constructor; the class never derives or alters it.
     */
    @Override
    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * Implements the StatsListener check by returning the flag set by close; it is false from
     * construction until close is called.
     */
    @Override
    public boolean isClosed() {
        return this.closed;
    }

    //Broadcast dei valori aggiornati delle statistiche
    @Override
    public void onStats(SessionStats stats) {
        // A new map per call, so entries never carry over from an earlier snapshot.
        HashMap<String,String> statsMap = new HashMap<String,String>();
        this.collectStats(statsMap, stats);
        Object key = this.updateKey;
        // Sends the whole snapshot under updateKey with false as the third argument, the same flag
        // used by the license methods, while publishServerInfo and publishServerSocketInfo pass
        // true.
        listener.smartUpdate(key, statsMap, false);
    }

    //Compatta le statistiche e le mette nella HashMap passata come argomento
    protected void collectStats(HashMap<String, String> statsMap, SessionStats stats) {
        // The guard is read once before filling the map, so a setGuard from another thread during
        // the fill does not change which branch runs at the end.
        int[] currentGuard = getGuard();
        // Locking on timestampFormat serialises use of all three formatters of this instance
        // across threads calling onStats; the guard read and reset sit outside the lock.
        synchronized (this.timestampFormat) {
            // Values concatenated with "" go through String.valueOf, so a number such as 12345
            // becomes "12345" with no grouping and no locale influence; only rates, byte counts,
            // latency, CPU load and the timestamp go through formatters.
            statsMap.put(decodeString(13810, 30300), "" + stats.getCurrentSessions());
            statsMap.put(decodeString(13822, -5784), "" + stats.getMaxSessions());
            statsMap.put(decodeString(13584, 29030), "" + stats.getTotalSessions());
            statsMap.put(decodeString(13806, -21567), "" + stats.getCurrentStreamingSessions());
            statsMap.put(decodeString(13820, -14167), "" + stats.getCurrentPollingSessions());
            statsMap.put(decodeString(13579, -23804), "" + stats.getCurrentConnections());
            statsMap.put(decodeString(13592, 29380), "" + stats.getMaxConnections());
            statsMap.put(decodeString(13685, -1622), "" + stats.getTotalConnections());
            statsMap.put(decodeString(13687, 5742), "" + stats.getCurrentItems());
            statsMap.put(decodeString(13819, -5871), "" + stats.getMaxItems());
            statsMap.put(decodeString(13692, 1958), "" + stats.getCurrentSubscriptions());
            statsMap.put(decodeString(13695, 30311), "" + stats.getMaxSubscriptions());
            statsMap.put(decodeString(13808, 28338), "" + stats.getTotalSubscriptions());
            statsMap.put(decodeString(13588, -5916), "" + stats.getInboundEvents());
            statsMap.put(decodeString(13629, -12751), "" + stats.getOutboundEvents());
            statsMap.put(decodeString(13802, 28434), "" + stats.getLostEvents());
            statsMap.put(decodeString(13655, -23385), "" + stats.getFilteredEvents());
            statsMap.put(decodeString(13664, -1922), "" + stats.getTotalUpdates());
            statsMap.put(decodeString(13805, 15044), "" + stats.getMaxUpdates());
            statsMap.put(decodeString(13818, 32319), "" + stats.getCurrentThreads());
            statsMap.put(decodeString(13624, 19740), "" + stats.getMaxThreads());
            statsMap.put(decodeString(13614, 24522), "" + stats.getPooledThreads());
            statsMap.put(decodeString(13671, 23975), "" + stats.getQueuedTasks());
            statsMap.put(decodeString(13800, 16394), "" + stats.getMaxQueuedTasks());
            statsMap.put(decodeString(13792, -8597), "" + stats.getActiveTasks());
            statsMap.put(decodeString(13675, 14946), "" + stats.getCompletedTasks());
            statsMap.put(decodeString(13812, 23425), "" + stats.getRejectedTasks());
            statsMap.put(decodeString(13574, -23263), "" + stats.getWaitingTasks());
            // Rates pass through rateFormat, so their digits and fraction length follow its
            // decoded pattern with '.' as the decimal separator.
            statsMap.put(decodeString(13578, -19877), this.rateFormat.format(stats.getInboundRate()));
            statsMap.put(decodeString(13627, -27153), this.rateFormat.format(stats.getOutboundRate()));
            statsMap.put(decodeString(13594, 4353), this.rateFormat.format(stats.getEventRate()));
            statsMap.put(decodeString(13797, 6529), "" + stats.getUsedMemory());
            statsMap.put(decodeString(13583, 4937), "" + stats.getFreeMemory());
            statsMap.put(decodeString(13598, -2116), "" + stats.getTotalMemory());
            statsMap.put(decodeString(13674, -15878), "" + stats.getMaxMemory());
            statsMap.put(decodeString(13791, -6691), "" + stats.getGcCount());
            // Byte counters use countFormat, which applies ',' as grouping separator where its
            // pattern groups digits, unlike the plain counters above.
            statsMap.put(decodeString(13620, -16655), this.countFormat.format(stats.getInboundBytes()));
            statsMap.put(decodeString(13609, -28811), this.countFormat.format(stats.getOutboundBytes()));
            statsMap.put(decodeString(13623, -10267), this.countFormat.format(stats.getTotalInboundBytes()));
            statsMap.put(decodeString(13663, 17574), this.countFormat.format(stats.getTotalOutboundBytes()));
            statsMap.put(decodeString(13605, -12020), this.rateFormat.format(stats.getBandwidthRate()));
            statsMap.put(decodeString(13635, -14066), "" + stats.getCpuCount());
            statsMap.put(decodeString(13630, 784), "" + stats.getRejectedSessions());
            statsMap.put(decodeString(13581, -18728), this.countFormat.format(stats.getMaxInboundBytes()));
            statsMap.put(decodeString(13789, -9512), this.countFormat.format(stats.getMaxOutboundBytes()));
            statsMap.put(decodeString(13665, -8052), "" + stats.getClientCount());
            statsMap.put(decodeString(13783, -29258), "" + stats.getMaxClientCount());
            statsMap.put(decodeString(13572, 6120), this.rateFormat.format(stats.getCpuLoad()));
            statsMap.put(decodeString(13670, -28758), "" + stats.getUptime());
            statsMap.put(decodeString(13683, 24367), "" + stats.getTimeouts());
            statsMap.put(decodeString(13602, -6557), this.countFormat.format(stats.getLatency()));
            statsMap.put(decodeString(13650, -11659), "" + stats.getErrorCount());
            statsMap.put(decodeString(13600, 19832), "" + stats.getWarningCount());
            // The timestamp is rendered in the default time zone, since the formatter was built
            // from a pattern alone and given no zone.
            statsMap.put(decodeString(13693, -29083), this.timestampFormat.format(stats.getTimestamp()));
        }
        // When a guard is set, it is replaced with a new five-element zeroed array; because the
        // field is static this changes what every later getGuard call returns, in every instance
        // and in the static publish methods. With no guard, nothing changes.
        if (currentGuard != null) {
            GuardUtil.setGuard(new int[5]);
        }
    }

    //Raccolta degli stats generali presi tramite le MBeans
    public static void publishServerInfo(ItemEventListener listener, Object key) {
        // Builds one snapshot of server and system details and always sends it, even when no
        // ServerMBean is found, in which case the map is empty.
        HashMap<String,String> serverInfoMap = new HashMap<String,String>();
        //Server info
        ServerMBean mbeanS = MBeanLocator.getServerMBean();
        // Without a ServerMBean none of the entries are added; values are stored as the MBean
        // returns them, and HashMap accepts null values, so a null getter result becomes a key
        // mapped to null rather than a missing key.
        if (mbeanS != null) {
            serverInfoMap.put(decodeString(13814, 1858), mbeanS.getLSEdition());
            serverInfoMap.put(decodeString(13782, -24564), mbeanS.getLSVersion());
            serverInfoMap.put(decodeString(13641, 10895), mbeanS.getLSLicenseType());
            serverInfoMap.put(decodeString(13573, 16276), mbeanS.getLSClientId());

            //System info
            serverInfoMap.put(decodeString(13642, 7370), mbeanS.getLocalHostIP());
            serverInfoMap.put(decodeString(13576, -7182), mbeanS.getLocalHostname());
            // getStartupTime() must not return null here, or the chained getTime() throws a
            // NullPointerException before the update is sent.
            serverInfoMap.put(decodeString(13656, -8716), "" + mbeanS.getStartupTime().getTime());
            // "" + ProductInfo.build stores the build as text whatever its declared type.
            serverInfoMap.put(decodeString(13568, 4033), "" + ProductInfo.build);
        }

        //Notify interested sessions
        listener.smartUpdate(key, serverInfoMap, true);
    }

    /**
     * Picks the availability string for one item: an explicit value wins; otherwise an item listed
     * as disabled by configuration gets "", and any other item gets a fixed decoded string.
     * Example: value "5" gives "5"; value null with the item in the list gives "".
     */
    private static String featureValue(String item, String value, List<String> featuresDisablebByConf) {
        //first check if a value was provided, else look the item up in the list
        String availability = "";
        // Any non-null value, including "", is returned as is and the disabled list is not
        // consulted, so the list may even be null in that case.
        if (value != null) {
            availability = value;
        } else {
            if (featuresDisablebByConf.contains(item) == true) {
                availability = "";
            } else {
                availability = decodeString(13586, -19816);
            }
        }
        return availability;
    }

    /**
     * Resolves an item against a limits map in two stages: first a value from the map, or "" when
     * the map holds one particular decoded key, then, if nothing was found, the same disabled-list
     * fallback as featureValue but with a different fixed string.
     */
    private static String resolveValue(String item, Map<String, String> limits, List<String> featuresDisablebByConf) {
        int[] currentGuard = getGuard();
        String availability = null;
        // containsKey is used rather than a null test on get, so a key present with a null value
        // counts as found; that null then falls through to the second stage below.
        if (limits.containsKey(item) == true) {
            availability = limits.get(item);
        } else {
            // With the item absent, the presence of this one decoded key in the map decides
            // whether a default is chosen now; without that key availability stays null.
            if (limits.containsKey(decodeString(13587, 4580)) == true) {
                if (featuresDisablebByConf.contains(item) == true) {
                    availability = null;
                    // With no guard the disabled item keeps null and reaches the second stage,
                    // which returns "" for it anyway; with a guard it gets "" directly, so both
                    // paths yield "".
                    if (currentGuard != null) {
                        availability = "";
                    }
                } else {
                    availability = "";
                }
            }
        }
        // Trace for an item missing from the map, with the special key absent and the item not
        // disabled: availability stays null, the item is not in the list, so the decoded fallback
        // string is returned.
        if (availability != null) {
            return availability;
        } else {
            // Same rule featureValue applies to a null value, but with its own fixed decoded
            // string for items not disabled.
            if (featuresDisablebByConf.contains(item) == true) {
                return "";
            } else {
                return decodeString(13616, -3609);
            }
        }
    }

    //Raccolta delle feature
    public static void publishFeatureDetails(ItemEventListener listener, Object key, String category, String item, String value) {
        // Publishes one map for a single feature item, and only when both MBeans exist and the
        // item has an extended name; otherwise nothing is sent at all.
        EditionDetailsMBean limits = MBeanLocator.getEditionDetailsMBean();
        int[] currentGuard = getGuard();
        ServerMBean mbeanS = MBeanLocator.getServerMBean();
        // category is compared with equals below, so it must be non-null once this branch is
        // entered with a known item.
        if (limits != null && mbeanS != null) {
            List<String> featuresDisablebByConf = limits.getFeaturesDisablebByConf();
            Map<String, String> mExtendedNames = limits.getExtendedNames();
            // Items absent from the extended-names map are ignored, so no map is sent for them.
            if (mExtendedNames.containsKey(item) == true) {
                HashMap<String,String> limitsMap = new HashMap<String,String>();
                limitsMap.put(decodeString(13628, -7703), item);

                limitsMap.put(decodeString(13646, 25502), category);

                String extendedName = mExtendedNames.get(item);
                // The extended name and an extra fixed field are added only for one decoded
                // category; other categories publish the item, category and value without them.
                if (category.equals(decodeString(13615, -28352)) == true) {
                    limitsMap.put(decodeString(13804, 15973), extendedName);
                    limitsMap.put(decodeString(13677, -28602), decodeString(13815, -10246));
                }

                // value may be null; HashMap stores it as a null entry, and featureValue then
                // falls back to the disabled list.
                limitsMap.put(decodeString(13582, 5791), value);
                // The labeled block lets one check end the whole sequence with break: with no
                // guard, the first matching edition or license-type check adds its entry and
                // stops; with a guard, all remaining checks still run and several entries can be
                // added.
                licenseChecks: {
                    if (mbeanS.getLSEdition().equalsIgnoreCase(decodeString(13801, -4074)) == true) {
                        limitsMap.put(decodeString(13659, 30843), featureValue(item, value, featuresDisablebByConf));
                        // Breaking here skips the license-type checks entirely, so a matching
                        // edition takes precedence over any type match.
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    // getLSLicenseType() is read once and reused for every comparison; it must be
                    // non-null, as equalsIgnoreCase is called on it.
                    String mLSLicenseType = mbeanS.getLSLicenseType();
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13652, -665)) == true) {
                        limitsMap.put(decodeString(13821, -14891), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13631, 27522)) == true) {
                        limitsMap.put(decodeString(13603, 1992), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13690, -26004)) == true) {
                        limitsMap.put(decodeString(13648, 16296), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13613, -3895)) == true) {
                        limitsMap.put(decodeString(13619, 11540), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13636, 26622)) == true) {
                        limitsMap.put(decodeString(13590, -23766), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13634, 26209)) == true) {
                        limitsMap.put(decodeString(13647, 9112), featureValue(item, value, featuresDisablebByConf));
                        if (currentGuard == null) {
                            break licenseChecks;
                        }
                    }
                    if (mLSLicenseType.equalsIgnoreCase(decodeString(13668, -25568)) == true) {
                        limitsMap.put(decodeString(13661, -22228), featureValue(item, value, featuresDisablebByConf));
                    }
                }
                // Sent with false as the third argument, like the stats and license-limit updates.
                listener.smartUpdate(key, limitsMap, false);
            }
        }
    }

    /**
     * Walks the client library list and publishes one map per library that has an extended name,
     * numbering those libraries in order; libraries without an extended name are skipped and do
     * not use up a number.
     */
    public static void publishClientLibVersions(ItemEventListener listener, Object key) {
        // Read before the loop so every library in this call sees the same guard, even if
        // collectStats replaces it meanwhile.
        int[] currentGuard = getGuard();
        EditionDetailsMBean limits = MBeanLocator.getEditionDetailsMBean();
        if (limits != null) {
            Map<String, String> limitsFull = limits.getMaxVersionsAllowed();
            Map<String, String> mExtendedNames = limits.getExtendedNames();
            List<String> featuresDisablebByConf = limits.getFeaturesDisablebByConf();
            List<String> mClientLibHierachy = limits.getClientLibs();
            ServerMBean mbeanS = MBeanLocator.getServerMBean();
            // Nothing is published unless both the version map and the ServerMBean exist;
            // mExtendedNames and mClientLibHierachy must be non-null here, as they are
            // dereferenced directly.
            if (limitsFull != null && mbeanS != null) {
                // counter numbers published libraries from 1: for libraries A, B, C where B has no
                // extended name, A gets "1" and C gets "2".
                int counter = 1;

                // Iteration follows the list's own order, which is the order the numbers are
                // handed out in.
                for (String mLib : mClientLibHierachy) {

                    HashMap<String,String> limitsMap = new HashMap<String,String>();
                    limitsMap.put(decodeString(13672, -31083), mLib);
                    // Every library map carries this same fixed category entry.
                    limitsMap.put(decodeString(13654, 8667), decodeString(13811, 11892));

                    if (mExtendedNames.containsKey(mLib) == true) {
                        String extendedName = mExtendedNames.get(mLib);
                        limitsMap.put(decodeString(13809, -17873), extendedName);

                        // limitsFull.get returns null for a library without a version limit, and
                        // that null is stored as the value.
                        limitsMap.put(decodeString(13611, -25739), limitsFull.get(mLib));

                        // Post-increment stores the current number and then advances, so the first
                        // published library gets "1".
                        limitsMap.put(decodeString(13571, 24152), "" + counter++);

                        // Same edition-then-license-type sequence as in publishFeatureDetails,
                        // with the library's maximum version from limitsFull as the candidate
                        // value.
                        licenseChecks: {
                            if (mbeanS.getLSEdition().equalsIgnoreCase(decodeString(13682, -29365)) == true) {
                                limitsMap.put(decodeString(13643, 24222), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            String mLSLicenseType = mbeanS.getLSLicenseType();
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13610, -26206)) == true) {
                                // This one license type uses resolveValue, so a library missing
                                // from limitsFull can get "" when the map contains resolveValue's
                                // special key, instead of featureValue's fixed fallback.
                                limitsMap.put(decodeString(13651, -11953), resolveValue(mLib, limitsFull, featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13694, 22453)) == true) {
                                limitsMap.put(decodeString(13640, -3777), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13676, -6112)) == true) {
                                limitsMap.put(decodeString(13666, 20775), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13823, 17004)) == true) {
                                limitsMap.put(decodeString(13689, -8467), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13816, -6738)) == true) {
                                limitsMap.put(decodeString(13601, -7020), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13570, 9948)) == true) {
                                limitsMap.put(decodeString(13684, 17354), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                                if (currentGuard == null) {
                                    break licenseChecks;
                                }
                            }
                            if (mLSLicenseType.equalsIgnoreCase(decodeString(13593, 32545)) == true) {
                                limitsMap.put(decodeString(13625, -26121), featureValue(mLib, (String) limitsFull.get(mLib), featuresDisablebByConf));
                            }
                        }
                        // One smartUpdate per published library, so without a guard the listener
                        // receives as many updates as there are libraries with extended names.
                        listener.smartUpdate(key, limitsMap, false);
                        // With a guard set, the method returns after the first published library,
                        // so later libraries are not sent.
                        if (currentGuard != null) {
                            return;
                        }
                    }
                }
            }
        }
    }

    //Raccolta e pubblicazione dei licensing limits
    /**
     * Publishes through the listener a map built from the edition details data.
     */
    public static void publishLicenseLimits(ItemEventListener listener, Object key) {
        // Builds a single map describing license validation, expiry, user limit, per-client
        // version limits and several feature flags, and always sends it, empty if the
        // EditionDetailsMBean is missing.
        HashMap<String,String> limitsMap = new HashMap<String,String>();
        int[] currentGuard = getGuard();
        EditionDetailsMBean limits = MBeanLocator.getEditionDetailsMBean();
        if (limits != null) {
            limitsMap.put(decodeString(13662, -2723), "" + limits.getLicenseValidationType());
            // With a date present and no guard, only the date entry is stored and the companion
            // key stays absent; a guard adds the companion key as well.
            if (limits.getExpiryDate() != null) {
                limitsMap.put(decodeString(13807, 24598), "" + limits.getExpiryDate());
                if (currentGuard != null) {
                    limitsMap.put(decodeString(13787, -7313), decodeString(13586, -19816));
                }
            } else {
                // No expiry date means the companion key is written with the fixed decoded string
                // instead of a date.
                limitsMap.put(decodeString(13787, -7313), decodeString(13586, -19816));
            }

            // "" + turns the user limit into text, so a limit of 100 becomes "100".
            limitsMap.put(decodeString(13608, 29908), "" + limits.getMaxUsersAllowed());

            // Each client block below follows one pattern: a non-null maximum version is stored as
            // text and, with no guard, ends the block; otherwise a per-client key is written as ""
            // when a configuration flag reports the client disabled, and as the fixed decoded
            // string when not. With a guard, the version is stored and the flag key is still
            // written, ending as the fixed string in both flag cases because the "" is
            // overwritten.
            nodeJS: {
                if (limits.getNodeJSMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13817, 1260), "" + limits.getNodeJSMaxVersionAllowed());
                    // Breaking leaves the flag key absent, so with no guard a client block stores
                    // either a version entry or a flag entry, never both.
                    if (currentGuard == null) {
                        break nodeJS;
                    }
                }
                if (limits.isAndroidDisabledByConf() == true) {
                    limitsMap.put(decodeString(13653, -13891), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13653, -13891), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13653, -13891), decodeString(13586, -19816));
                }
            }

            // Same pattern as the block above, with its own version getter, flag and keys.
            android: {
                if (limits.getAndroidMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13577, -17046), "" + limits.getAndroidMaxVersionAllowed());
                    if (currentGuard == null) {
                        break android;
                    }
                }
                if (limits.isAndroidDisabledByConf() == true) {
                    limitsMap.put(decodeString(13679, -1884), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13679, -1884), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13679, -1884), decodeString(13586, -19816));
                }
            }

            iOS: {
                if (limits.getiOSMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13798, 10464), "" + limits.getiOSMaxVersionAllowed());
                    if (currentGuard == null) {
                        break iOS;
                    }
                }
                if (limits.isiOSDisabledByConf() == true) {
                    limitsMap.put(decodeString(13784, 30777), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13784, 30777), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13784, 30777), decodeString(13586, -19816));
                }
            }

            flash: {
                if (limits.getFlashMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13585, 11874), "" + limits.getFlashMaxVersionAllowed());
                    if (currentGuard == null) {
                        break flash;
                    }
                }
                if (limits.isFlashDisabledByConf() == true) {
                    limitsMap.put(decodeString(13681, 28222), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13681, 28222), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13681, 28222), decodeString(13586, -19816));
                }
            }

            flex: {
                if (limits.getFlexMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13786, -15770), "" + limits.getFlexMaxVersionAllowed());
                    if (currentGuard == null) {
                        break flex;
                    }
                }
                if (limits.isFlexDisabledByConf() == true) {
                    limitsMap.put(decodeString(13618, 30426), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13618, 30426), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13618, 30426), decodeString(13586, -19816));
                }
            }

            silverLight: {
                if (limits.getSilverLightMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13645, 6242), "" + limits.getSilverLightMaxVersionAllowed());
                    if (currentGuard == null) {
                        break silverLight;
                    }
                }
                if (limits.isSilverLightDisabledByConf() == true) {
                    limitsMap.put(decodeString(13607, -11524), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13607, -11524), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13607, -11524), decodeString(13586, -19816));
                }
            }

            javaSE: {
                if (limits.getJavaSEMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13796, -921), "" + limits.getJavaSEMaxVersionAllowed());
                    if (currentGuard == null) {
                        break javaSE;
                    }
                }
                if (limits.isJavaSEDisabledByConf() == true) {
                    limitsMap.put(decodeString(13794, -24051), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13794, -24051), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13794, -24051), decodeString(13586, -19816));
                }
            }

            python: {
                if (limits.getPythonMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13669, -32261), "" + limits.getPythonMaxVersionAllowed());
                    if (currentGuard == null) {
                        break python;
                    }
                }
                if (limits.isPythonDisabledByConf() == true) {
                    limitsMap.put(decodeString(13604, 1395), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13604, 1395), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13604, 1395), decodeString(13586, -19816));
                }
            }

            pcl: {
                if (limits.getPCLMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13595, 3004), "" + limits.getPCLMaxVersionAllowed());
                    if (currentGuard == null) {
                        break pcl;
                    }
                }
                if (limits.isPCLDisabledByConf() == true) {
                    limitsMap.put(decodeString(13785, -23456), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13785, -23456), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13785, -23456), decodeString(13586, -19816));
                }
            }

            unity: {
                if (limits.getUnityMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13803, -20493), "" + limits.getUnityMaxVersionAllowed());
                    if (currentGuard == null) {
                        break unity;
                    }
                }
                if (limits.isUnityDisabledByConf() == true) {
                    limitsMap.put(decodeString(13569, -19310), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13569, -19310), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13569, -19310), decodeString(13586, -19816));
                }
            }

            dotNetStandard: {
                if (limits.getDotNetStandardMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13632, 23381), "" + limits.getDotNetStandardMaxVersionAllowed());
                    if (currentGuard == null) {
                        break dotNetStandard;
                    }
                }
                if (limits.isDotNetStandardDisabledByConf() == true) {
                    limitsMap.put(decodeString(13580, 582), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13580, 582), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13580, 582), decodeString(13586, -19816));
                }
            }

            cpp: {
                if (limits.getCPPMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13790, -23288), "" + limits.getCPPMaxVersionAllowed());
                    if (currentGuard == null) {
                        break cpp;
                    }
                }
                if (limits.isCPPDisabledByConf() == true) {
                    limitsMap.put(decodeString(13680, -23688), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13680, -23688), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13680, -23688), decodeString(13586, -19816));
                }
            }

            osx: {
                if (limits.getOSXMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13678, -9999), "" + limits.getOSXMaxVersionAllowed());
                    if (currentGuard == null) {
                        break osx;
                    }
                }
                if (limits.isOSXDisabledByConf() == true) {
                    limitsMap.put(decodeString(13813, 19329), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13813, 19329), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13813, 19329), decodeString(13586, -19816));
                }
            }

            tvOS: {
                if (limits.gettvOSMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13688, -20948), "" + limits.gettvOSMaxVersionAllowed());
                    if (currentGuard == null) {
                        break tvOS;
                    }
                }
                if (limits.istvOSDisabledByConf() == true) {
                    limitsMap.put(decodeString(13591, -25609), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13591, -25609), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13591, -25609), decodeString(13586, -19816));
                }
            }

            watchOS: {
                if (limits.getwatchOSMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13626, 8586), "" + limits.getwatchOSMaxVersionAllowed());
                    if (currentGuard == null) {
                        break watchOS;
                    }
                }
                if (limits.iswatchOSDisabledByConf() == true) {
                    limitsMap.put(decodeString(13799, -13934), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13799, -13934), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13799, -13934), decodeString(13586, -19816));
                }
            }

            visionOS: {
                if (limits.getvisionOSMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13667, -4717), "" + limits.getvisionOSMaxVersionAllowed());
                    if (currentGuard == null) {
                        break visionOS;
                    }
                }
                if (limits.isvisionOSDisabledByConf() == true) {
                    limitsMap.put(decodeString(13639, 14988), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13639, 14988), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13639, 14988), decodeString(13586, -19816));
                }
            }

            blackBerry: {
                if (limits.getBlackBerryMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13597, 19374), "" + limits.getBlackBerryMaxVersionAllowed());
                    if (currentGuard == null) {
                        break blackBerry;
                    }
                }
                if (limits.isBBDisabledByConf() == true) {
                    limitsMap.put(decodeString(13617, 24489), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13617, 24489), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13617, 24489), decodeString(13586, -19816));
                }
            }

            javaME: {
                if (limits.getJavaMEMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13633, 25649), "" + limits.getJavaMEMaxVersionAllowed());
                    if (currentGuard == null) {
                        break javaME;
                    }
                }
                if (limits.isJavaMEDisabledByConf() == true) {
                    limitsMap.put(decodeString(13658, 17396), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13658, 17396), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13658, 17396), decodeString(13586, -19816));
                }
            }

            generic: {
                if (limits.getGenericMaxVersionAllowed() != null) {
                    limitsMap.put(decodeString(13622, -4684), "" + limits.getGenericMaxVersionAllowed());
                    if (currentGuard == null) {
                        break generic;
                    }
                }
                if (limits.isGenericDisabledByConf() == true) {
                    limitsMap.put(decodeString(13660, 29966), "");
                    if (currentGuard != null) {
                        limitsMap.put(decodeString(13660, 29966), decodeString(13586, -19816));
                    }
                } else {
                    limitsMap.put(decodeString(13660, 29966), decodeString(13586, -19816));
                }
            }

            // Feature blocks use a different pattern: when disabled by configuration, one key is
            // stored with a null value and, with no guard, the allowed-flag key is skipped;
            // otherwise the allowed flag is stored as text.
            mpn: {
                if (limits.isMPNDisabledByConf() == true) {
                    // HashMap accepts the null value, so the key is present with null rather than
                    // missing.
                    limitsMap.put(decodeString(13673, -30110), null);
                    if (currentGuard == null) {
                        break mpn;
                    }
                }
                // "" + on the flag yields its text, such as "true" or "false".
                limitsMap.put(decodeString(13793, 3), "" + limits.isMPNAllowed());
            }

            msgRate: {
                if (limits.isMaxMsgRateReducedByConf() == true) {
                    // When the rate is reduced by configuration, the stored text is a decoded
                    // prefix followed by the rate, so a rate of 50 gives the prefix then "50";
                    // with no guard the plain rate entry is then skipped.
                    limitsMap.put(decodeString(13686, 10132), decodeString(13691, -15213) + limits.getMaxMsgRate());
                    if (currentGuard == null) {
                        break msgRate;
                    }
                }
                limitsMap.put(decodeString(13596, -28613), "" + limits.getMaxMsgRate());
            }

            bandwidth: {
                if (limits.isBandwidthControlDisabledByConf() == true) {
                    limitsMap.put(decodeString(13795, -28298), null);
                    if (currentGuard == null) {
                        break bandwidth;
                    }
                }
                limitsMap.put(decodeString(13606, -1055), "" + limits.isBandwidthControlAllowed());
            }

            tls: {
                if (limits.isTLSDisabledByConf() == true) {
                    limitsMap.put(decodeString(13637, -3142), null);
                    if (currentGuard == null) {
                        break tls;
                    }
                }
                limitsMap.put(decodeString(13612, 20592), "" + limits.isTLSAllowed());
            }

            jmx: {
                if (limits.isJMXDisabledByConf() == true) {
                    limitsMap.put(decodeString(13657, -19093), null);
                    if (currentGuard == null) {
                        break jmx;
                    }
                }
                limitsMap.put(decodeString(13575, -28731), "" + limits.isJMXAllowed());
            }
        }

        //Notify interested sessions
        listener.smartUpdate(key, limitsMap, false);
    }

    /**
     * Publishes the details of one named server socket; an empty name or a socket with no MBean
     * yields an empty map that is still sent.
     */
    public static void publishServerSocketInfo(String socket, ItemEventListener listener, Object key) {
        HashMap<String,String> socketInfoMap = new HashMap<String,String>();
        // socket must be non-null, since length() is called on it before any lookup.
        if (socket.length() != 0) {
            ServerSocketMBean smb = MBeanLocator.getServerSocketMBean(socket);
            if (smb != null) {
                socketInfoMap.put(decodeString(13589, 27667), smb.getServerName());
                // toString() is called on the port and SSL values, so the MBean must return
                // non-null objects for both when it is found.
                socketInfoMap.put(decodeString(13621, 558), smb.getLocalPort().toString());
                socketInfoMap.put(decodeString(13638, -10469), smb.getLocalInterface());
                socketInfoMap.put(decodeString(13788, 24933), smb.getIsSSL().toString());
            }
        }

        // true as third argument, as in publishServerInfo; the stats and license updates pass
        // false.
        listener.smartUpdate(key, socketInfoMap, true);
    }

    /**
     * Shared by every instance and all static methods; null after class initialization until
     * setGuard passes something else, and collectStats swaps a non-null value for a new int[5].
     */
    private static int[] guard = null;

    /**
     * Replaces the guard for the whole class without locking; methods that already read it into a
     * local keep using their copy for the rest of their call.
     */
    public static void setGuard(int[] value) {
        guard = value;
    }

    /**
     * @return the guard currently set
     */
    public static int[] getGuard() {
        // Returns the array itself, not a copy, so every caller shares the same object.
        return guard;
    }


    // Code for decoding the strings
    private static final String[] encodedStrings;
    /**
     * Cache aligned with encodedStrings: slot i stays null until decodeString first decodes entry
     * i, and holds the decoded, interned text afterwards.
     */
    private static final String[] decodedStrings;

    static {
        // Room for 0xaa (170) entries; each decoded segment of the packed text fills the next slot
        // in order.
        String[] unpacked = new String[0xaa];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment; later lengths are read from the packed text itself.
        int segmentLength = 0x13;
        int position = -1;
        // The guard starts as null at class initialization, so the guard-dependent branches take
        // their no-guard paths until setGuard is called with an array.
        setGuard(null);
        int xorKey = 43;
        boolean lastPart = false;
        while (true) {
            position++;
            // position was advanced past the length char, or from -1 to 0 on the first round, so
            // this substring starts at the segment's first char.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with xorKey combined with a mask that cycles through seven
                // values by position; for index 9 the mask is the one for 9 % 7 = 2, that is 71,
                // giving a factor of 43 ^ 71 = 108 in the first pass.
                switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 46;
                    break;
                }
                // XOR is its own inverse, so applying the same factor to the stored char restores
                // the text it was built from.
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded texts share one String instance.
            unpacked[count++] = new String(chars).intern();
            // Moves position onto the char that holds the next segment's length; if that is past
            // the end, the current part is finished.
            position += segmentLength;
            if (position < packedLength) {
                // the char after each segment holds the length of the next one
                segmentLength = packed.charAt(position);
                continue;
            }
            // Two parts are processed: after the first, the state is reset for the second; when
            // the second one ends, the loop exits.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            // The second part has its own initial segment length, 0x1e (30), and key 91, so its
            // chars are XORed with 91 ^ mask instead of 43 ^ mask.
            segmentLength = 0x1e;
            position = -1;
            xorKey = 91;
        }
        // Slots not filled by any segment stay null.
        encodedStrings = unpacked;
        // Same size as encodedStrings, so an index valid for one is valid for the other.
        decodedStrings = new String[0xaa];
    }

    /**
     * Returns the text for a table entry, decoding it on first use and caching it. idx0 selects
     * the entry and idx supplies two key bytes; once an entry is cached, later calls return it
     * without looking at idx.
     */
    private static String decodeString(int idx0, int idx) {
        // XOR with 0x357f followed by masking to 16 bits maps the selector to a table index: 13649
        // is 0x3551, and 0x3551 ^ 0x357f = 0x2e, so decodeString(13649, ...) reads slot 46.
        idx0 = (idx0 ^ 0x357f) & 0xffff;
        // A filled slot is only ever read afterwards; the decoding below runs at most once per
        // slot in a single thread.
        if (decodedStrings[idx0] == null) {
            char[] cs = encodedStrings[idx0].toCharArray();
            int mask;
            // The low byte of the first stored char picks a mask from a fixed 256-entry table, so
            // each entry's first char determines its own starting offset.
            switch (cs[0] & 0xFF) {
            case 0:
                mask = 137;
                break;
            case 1:
                mask = 128;
                break;
            case 2:
                mask = 47;
                break;
            case 3:
                mask = 101;
                break;
            case 4:
                mask = 60;
                break;
            case 5:
                mask = 245;
                break;
            case 6:
                mask = 23;
                break;
            case 7:
                mask = 33;
                break;
            case 8:
                mask = 76;
                break;
            case 9:
                mask = 37;
                break;
            case 10:
                mask = 71;
                break;
            case 11:
                mask = 54;
                break;
            case 12:
                mask = 196;
                break;
            case 13:
                mask = 67;
                break;
            case 14:
                mask = 25;
                break;
            case 15:
                mask = 2;
                break;
            case 16:
                mask = 105;
                break;
            case 17:
                mask = 168;
                break;
            case 18:
                mask = 237;
                break;
            case 19:
                mask = 53;
                break;
            case 20:
                mask = 18;
                break;
            case 21:
                mask = 205;
                break;
            case 22:
                mask = 230;
                break;
            case 23:
                mask = 211;
                break;
            case 24:
                mask = 135;
                break;
            case 25:
                mask = 41;
                break;
            case 26:
                mask = 59;
                break;
            case 27:
                mask = 36;
                break;
            case 28:
                mask = 108;
                break;
            case 29:
                mask = 26;
                break;
            case 30:
                mask = 182;
                break;
            case 31:
                mask = 91;
                break;
            case 32:
                mask = 81;
                break;
            case 33:
                mask = 243;
                break;
            case 34:
                mask = 104;
                break;
            case 35:
                mask = 124;
                break;
            case 36:
                mask = 147;
                break;
            case 37:
                mask = 138;
                break;
            case 38:
                mask = 178;
                break;
            case 39:
                mask = 1;
                break;
            case 40:
                mask = 139;
                break;
            case 41:
                mask = 233;
                break;
            case 42:
                mask = 215;
                break;
            case 43:
                mask = 10;
                break;
            case 44:
                mask = 86;
                break;
            case 45:
                mask = 174;
                break;
            case 46:
                mask = 125;
                break;
            case 47:
                mask = 184;
                break;
            case 48:
                mask = 42;
                break;
            case 49:
                mask = 72;
                break;
            case 50:
                mask = 212;
                break;
            case 51:
                mask = 68;
                break;
            case 52:
                mask = 50;
                break;
            case 53:
                mask = 254;
                break;
            case 54:
                mask = 195;
                break;
            case 55:
                mask = 232;
                break;
            case 56:
                mask = 238;
                break;
            case 57:
                mask = 218;
                break;
            case 58:
                mask = 183;
                break;
            case 59:
                mask = 93;
                break;
            case 60:
                mask = 103;
                break;
            case 61:
                mask = 143;
                break;
            case 62:
                mask = 0;
                break;
            case 63:
                mask = 192;
                break;
            case 64:
                mask = 151;
                break;
            case 65:
                mask = 246;
                break;
            case 66:
                mask = 202;
                break;
            case 67:
                mask = 94;
                break;
            case 68:
                mask = 235;
                break;
            case 69:
                mask = 88;
                break;
            case 70:
                mask = 247;
                break;
            case 71:
                mask = 177;
                break;
            case 72:
                mask = 126;
                break;
            case 73:
                mask = 144;
                break;
            case 74:
                mask = 179;
                break;
            case 75:
                mask = 64;
                break;
            case 76:
                mask = 110;
                break;
            case 77:
                mask = 153;
                break;
            case 78:
                mask = 241;
                break;
            case 79:
                mask = 216;
                break;
            case 80:
                mask = 56;
                break;
            case 81:
                mask = 111;
                break;
            case 82:
                mask = 35;
                break;
            case 83:
                mask = 170;
                break;
            case 84:
                mask = 228;
                break;
            case 85:
                mask = 164;
                break;
            case 86:
                mask = 6;
                break;
            case 87:
                mask = 134;
                break;
            case 88:
                mask = 89;
                break;
            case 89:
                mask = 77;
                break;
            case 90:
                mask = 152;
                break;
            case 91:
                mask = 48;
                break;
            case 92:
                mask = 112;
                break;
            case 93:
                mask = 201;
                break;
            case 94:
                mask = 119;
                break;
            case 95:
                mask = 242;
                break;
            case 96:
                mask = 28;
                break;
            case 97:
                mask = 13;
                break;
            case 98:
                mask = 83;
                break;
            case 99:
                mask = 57;
                break;
            case 100:
                mask = 252;
                break;
            case 101:
                mask = 207;
                break;
            case 102:
                mask = 203;
                break;
            case 103:
                mask = 90;
                break;
            case 104:
                mask = 12;
                break;
            case 105:
                mask = 248;
                break;
            case 106:
                mask = 5;
                break;
            case 107:
                mask = 31;
                break;
            case 108:
                mask = 98;
                break;
            case 109:
                mask = 17;
                break;
            case 110:
                mask = 133;
                break;
            case 111:
                mask = 117;
                break;
            case 112:
                mask = 208;
                break;
            case 113:
                mask = 82;
                break;
            case 114:
                mask = 200;
                break;
            case 115:
                mask = 148;
                break;
            case 116:
                mask = 206;
                break;
            case 117:
                mask = 204;
                break;
            case 118:
                mask = 61;
                break;
            case 119:
                mask = 95;
                break;
            case 120:
                mask = 130;
                break;
            case 121:
                mask = 146;
                break;
            case 122:
                mask = 51;
                break;
            case 123:
                mask = 162;
                break;
            case 124:
                mask = 97;
                break;
            case 125:
                mask = 140;
                break;
            case 126:
                mask = 49;
                break;
            case 127:
                mask = 118;
                break;
            case 128:
                mask = 160;
                break;
            case 129:
                mask = 74;
                break;
            case 130:
                mask = 253;
                break;
            case 131:
                mask = 150;
                break;
            case 132:
                mask = 62;
                break;
            case 133:
                mask = 250;
                break;
            case 134:
                mask = 229;
                break;
            case 135:
                mask = 158;
                break;
            case 136:
                mask = 187;
                break;
            case 137:
                mask = 222;
                break;
            case 138:
                mask = 66;
                break;
            case 139:
                mask = 30;
                break;
            case 140:
                mask = 114;
                break;
            case 141:
                mask = 149;
                break;
            case 142:
                mask = 186;
                break;
            case 143:
                mask = 165;
                break;
            case 144:
                mask = 173;
                break;
            case 145:
                mask = 131;
                break;
            case 146:
                mask = 46;
                break;
            case 147:
                mask = 20;
                break;
            case 148:
                mask = 221;
                break;
            case 149:
                mask = 40;
                break;
            case 150:
                mask = 240;
                break;
            case 151:
                mask = 142;
                break;
            case 152:
                mask = 55;
                break;
            case 153:
                mask = 154;
                break;
            case 154:
                mask = 224;
                break;
            case 155:
                mask = 249;
                break;
            case 156:
                mask = 99;
                break;
            case 157:
                mask = 69;
                break;
            case 158:
                mask = 39;
                break;
            case 159:
                mask = 188;
                break;
            case 160:
                mask = 121;
                break;
            case 161:
                mask = 197;
                break;
            case 162:
                mask = 159;
                break;
            case 163:
                mask = 32;
                break;
            case 164:
                mask = 132;
                break;
            case 165:
                mask = 198;
                break;
            case 166:
                mask = 8;
                break;
            case 167:
                mask = 52;
                break;
            case 168:
                mask = 115;
                break;
            case 169:
                mask = 161;
                break;
            case 170:
                mask = 127;
                break;
            case 171:
                mask = 185;
                break;
            case 172:
                mask = 167;
                break;
            case 173:
                mask = 213;
                break;
            case 174:
                mask = 226;
                break;
            case 175:
                mask = 166;
                break;
            case 176:
                mask = 16;
                break;
            case 177:
                mask = 45;
                break;
            case 178:
                mask = 244;
                break;
            case 179:
                mask = 145;
                break;
            case 180:
                mask = 123;
                break;
            case 181:
                mask = 251;
                break;
            case 182:
                mask = 7;
                break;
            case 183:
                mask = 79;
                break;
            case 184:
                mask = 27;
                break;
            case 185:
                mask = 193;
                break;
            case 186:
                mask = 223;
                break;
            case 187:
                mask = 100;
                break;
            case 188:
                mask = 11;
                break;
            case 189:
                mask = 136;
                break;
            case 190:
                mask = 122;
                break;
            case 191:
                mask = 209;
                break;
            case 192:
                mask = 255;
                break;
            case 193:
                mask = 175;
                break;
            case 194:
                mask = 141;
                break;
            case 195:
                mask = 22;
                break;
            case 196:
                mask = 217;
                break;
            case 197:
                mask = 44;
                break;
            case 198:
                mask = 85;
                break;
            case 199:
                mask = 155;
                break;
            case 200:
                mask = 219;
                break;
            case 201:
                mask = 43;
                break;
            case 202:
                mask = 106;
                break;
            case 203:
                mask = 102;
                break;
            case 204:
                mask = 29;
                break;
            case 205:
                mask = 113;
                break;
            case 206:
                mask = 157;
                break;
            case 207:
                mask = 225;
                break;
            case 208:
                mask = 129;
                break;
            case 209:
                mask = 14;
                break;
            case 210:
                mask = 194;
                break;
            case 211:
                mask = 172;
                break;
            case 212:
                mask = 190;
                break;
            case 213:
                mask = 231;
                break;
            case 214:
                mask = 116;
                break;
            case 215:
                mask = 214;
                break;
            case 216:
                mask = 156;
                break;
            case 217:
                mask = 24;
                break;
            case 218:
                mask = 191;
                break;
            case 219:
                mask = 239;
                break;
            case 220:
                mask = 65;
                break;
            case 221:
                mask = 3;
                break;
            case 222:
                mask = 78;
                break;
            case 223:
                mask = 96;
                break;
            case 224:
                mask = 58;
                break;
            case 225:
                mask = 92;
                break;
            case 226:
                mask = 220;
                break;
            case 227:
                mask = 38;
                break;
            case 228:
                mask = 4;
                break;
            case 229:
                mask = 19;
                break;
            case 230:
                mask = 189;
                break;
            case 231:
                mask = 73;
                break;
            case 232:
                mask = 34;
                break;
            case 233:
                mask = 169;
                break;
            case 234:
                mask = 80;
                break;
            case 235:
                mask = 227;
                break;
            case 236:
                mask = 171;
                break;
            case 237:
                mask = 199;
                break;
            case 238:
                mask = 15;
                break;
            case 239:
                mask = 107;
                break;
            case 240:
                mask = 181;
                break;
            case 241:
                mask = 63;
                break;
            case 242:
                mask = 234;
                break;
            case 243:
                mask = 75;
                break;
            case 244:
                mask = 163;
                break;
            case 245:
                mask = 84;
                break;
            case 246:
                mask = 236;
                break;
            case 247:
                mask = 210;
                break;
            case 248:
                mask = 87;
                break;
            case 249:
                mask = 21;
                break;
            case 250:
                mask = 120;
                break;
            case 251:
                mask = 9;
                break;
            case 252:
                mask = 109;
                break;
            case 253:
                mask = 180;
                break;
            case 254:
                mask = 70;
                break;
            default:
                mask = 176;
                break;
            }
            final int mask0 = mask;
            // Both key bytes are the idx bytes minus the mask, wrapped into 0..255: for idx 30401
            // (0x76C1) and a mask of 137, k0 = 193 - 137 = 56 and k1 = 118 - 137 + 256 = 237.
            final int mask1 = (idx & 0xFF) - mask0;
            int k0 = mask1 < 0 ? mask1 + 0x100 : mask1;
            // >>> 8 after masking to 16 bits takes the second byte, so negative idx values work
            // too: -5784 masks to 0xE968, giving 0x68 (104) as k0's base and 0xE9 (233) as k1's.
            final int mask2 = ((idx & 0xffff) >>> 8) - mask0;
            int k1 = mask2 < 0 ? mask2 + 0x100 : mask2;
            // Even and odd positions use separate running keys, k0 and k1, so each key only
            // advances on its own positions.
            for (int i = 0; i < cs.length; ++i) {
                if (i % 2 == 0) {
                    cs[i] = (char) ((cs[i]) ^ k0);
                    // After each char the key is rotated right by three bits within a byte and
                    // XORed with the decoded char; the & 0xFF drops the bits that << 5 pushes
                    // above the byte. For k0 = 56 (00111000) the rotation gives 7 (00000111)
                    // before the XOR.
                    k0 = (((k0 >>> 3) | (k0 << 5)) ^ cs[i]) & 0xFF;
                } else {
                    cs[i] = (char) ((cs[i]) ^ k1);
                    k1 = (((k1 >>> 3) | (k1 << 5)) ^ cs[i]) & 0xFF;
                }
            }
            // Cached in decodedStrings so later calls for the same slot skip the decoding.
            decodedStrings[idx0] = new String(cs).intern();
        }
        return decodedStrings[idx0];
    }
}
