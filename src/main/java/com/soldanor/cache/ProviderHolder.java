/*
 * Pairs a StatisticsHost with a StatisticsSource, either taken from the host's source or supplied
 * directly, plus a volatile ready flag whose writes are visible across threads.
 */
package com.soldanor.cache;

class ProviderHolder {

    final StatisticsHost owner;
    private final StatisticsSource provider;
    public volatile boolean ready;

    private ProviderHolder(StatisticsHost owner) {
        this.owner = owner;
        provider = (StatisticsSource) owner.source.getStatistics();
        ready = false;
    }

    ProviderHolder(StatisticsHost owner, StatisticsSource provider) {
        this.owner = owner;
        this.provider = provider;
    }
}
