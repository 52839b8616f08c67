package com.soldanor.cache;

/**
 * Owns the statistics source that the per-thread holders take their provider from.
 */
class StatisticsHost {

    final StatisticsSource<?> source;

    StatisticsHost(StatisticsSource<?> source) {
        this.source = source;
    }
}
