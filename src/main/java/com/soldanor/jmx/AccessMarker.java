package com.soldanor.jmx;

/**
 * Marks the constructors that the classes of this package call on each other.
 */
class AccessMarker {
}
