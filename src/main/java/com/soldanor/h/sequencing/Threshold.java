/*
 * Holds a float threshold, negative meaning unset: a field number is converted via
 * Sequencer.toFloat, an empty field gives zero, any other field gives -1.
 */
package com.soldanor.h.sequencing;

import com.soldanor.subscription.FieldValue;

public final class Threshold
{
    public final float value;

    public Threshold(FieldValue fieldValue)
    {
        Double number = fieldValue.getNumber();
        if (number != null)
        {
            value = Sequencer.toFloat(number);
            return;
        }
        else if (fieldValue.isEmpty())
        {
            value = 0;
            return;
        }
        value = -1;
    }
    
    // Zero threshold
    public Threshold()
    {
        value = 0;
    }

    // Real value
    public Threshold(double value)
    {
        this.value = Sequencer.toFloat(value);
    }

    // The given other threshold, unless it is unset (negative)
    public Threshold orElse(Threshold other)
    {
        // For example, an other of -1 keeps this, while an other of 0 replaces it.
        if (other.value < 0)
        {
            return this;
        }
        else
        {
            return other;
        }
    }
}
