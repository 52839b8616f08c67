package com.soldanor.buffer;

/**
 * Marker to signal accessor methods.
 */
class AccessMarker
{
}
