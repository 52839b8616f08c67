/*
 * Checks how a threshold is read from a field value, how it combines with another threshold, and
 * how it is clamped to the float range.
 */
package com.soldanor.h.sequencing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldanor.subscription.FieldValue;
import org.junit.jupiter.api.Test;

class ThresholdTest {

    @Test
    void aFieldGivesItsNumberZeroWhenEmptyAndUnsetOtherwise() {
        // Surrounding spaces are trimmed; empty text gives 0, and text that is not a number gives
        // -1, the unset mark.
        assertEquals(2.5f, new Threshold(new FieldValue(" 2.5 ")).value);
        assertEquals(0f, new Threshold(new FieldValue("")).value);
        assertEquals(-1f, new Threshold(new FieldValue("fast")).value);
    }

    @Test
    void anUnsetOtherThresholdKeepsThisOne() {
        Threshold own = new Threshold(3.0);
        Threshold unset = new Threshold(new FieldValue("x"));
        Threshold zero = new Threshold();
        // orElse keeps this threshold when the other one is unset, but returns the other when it
        // is set, here the default-built zero.
        assertSame(own, own.orElse(unset));
        assertSame(zero, own.orElse(zero));
    }

    @Test
    void aValueBeyondTheFloatRangeIsHeldAtItsBound() {
        // 1e300 exceeds the float range and is held at Float.MAX_VALUE.
        assertEquals(Float.MAX_VALUE, new Threshold(1e300).value);
    }
}
