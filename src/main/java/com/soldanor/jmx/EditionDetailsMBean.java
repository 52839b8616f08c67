/*
 * Describes, as a standard management interface, what the server's edition allows and what its
 * configuration switches off: validation type, expiry, user and message-rate limits, feature
 * permissions, the maximum version per client library, and per-library and per-feature disable
 * flags. Attribute names come from the getter names, with an is prefix for booleans, so renaming a
 * getter renames the attribute that management clients read.
 */
package com.soldanor.jmx;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The management interface of the edition details: the limits that the server's edition sets and
 * the features that its configuration turns off.
 */
public interface EditionDetailsMBean {

    String getLicenseValidationType();

    Date getExpiryDate();

    int getMaxUsersAllowed();

    int getMaxMsgRate();

    boolean isMaxMsgRateReducedByConf();

    boolean isMPNAllowed();

    boolean isBandwidthControlAllowed();

    boolean isTLSAllowed();

    boolean isJMXAllowed();

    List<String> getClientLibs();

    Map<String, String> getExtendedNames();

    Map<String, String> getMaxVersionsAllowed();

    /**
     * The attribute name follows this spelling as it stands, FeaturesDisablebByConf, so clients
     * depend on it.
     */
    List<String> getFeaturesDisablebByConf();

    /**
     * Each of these getters gives one client library's maximum allowed version as a string, beside
     * the getMaxVersionsAllowed map.
     */
    String getAndroidMaxVersionAllowed();

    String getBlackBerryMaxVersionAllowed();

    String getCPPMaxVersionAllowed();

    String getDotNetStandardMaxVersionAllowed();

    String getFlashMaxVersionAllowed();

    String getFlexMaxVersionAllowed();

    String getGenericMaxVersionAllowed();

    String getJavaMEMaxVersionAllowed();

    String getJavaSEMaxVersionAllowed();

    String getNodeJSMaxVersionAllowed();

    String getOSXMaxVersionAllowed();

    String getPCLMaxVersionAllowed();

    String getPythonMaxVersionAllowed();

    String getSilverLightMaxVersionAllowed();

    String getUnityMaxVersionAllowed();

    String getiOSMaxVersionAllowed();

    String gettvOSMaxVersionAllowed();

    String getvisionOSMaxVersionAllowed();

    String getwatchOSMaxVersionAllowed();

    /**
     * These are per-library flags; NodeJS has a version getter above but no flag here, and
     * BlackBerry appears as BB.
     */
    boolean isAndroidDisabledByConf();

    boolean isBBDisabledByConf();

    boolean isCPPDisabledByConf();

    boolean isDotNetStandardDisabledByConf();

    boolean isFlashDisabledByConf();

    boolean isFlexDisabledByConf();

    boolean isGenericDisabledByConf();

    boolean isJavaMEDisabledByConf();

    boolean isJavaSEDisabledByConf();

    boolean isOSXDisabledByConf();

    boolean isPCLDisabledByConf();

    boolean isPythonDisabledByConf();

    boolean isSilverLightDisabledByConf();

    boolean isUnityDisabledByConf();

    boolean isiOSDisabledByConf();

    boolean istvOSDisabledByConf();

    boolean isvisionOSDisabledByConf();

    boolean iswatchOSDisabledByConf();

    boolean isMPNDisabledByConf();

    boolean isTLSDisabledByConf();

    boolean isJMXDisabledByConf();

    boolean isBandwidthControlDisabledByConf();
}
