package com.soldanor.h.sequencing;

/**
 * The observer interface for Range fields.
 */
public interface RangeListener extends FieldObserver
{
    void onMin(double value);

    void onMax(double value);
}
