package com.soldanor.buffer;

/**
 * Marker to signal accessor methods.
 */
public class AccessMarker
{
}
