/*
 * Contract for an object that supplies, accepts and logs statistics providers.
 */
package com.soldanor.cache;

public interface StatisticsSource <StatisticsProvider> {

    StatisticsProvider getStatistics();
    boolean accept(StatisticsProvider provider);
    void log(String message);
}
