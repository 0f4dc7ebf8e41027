/*
 * Checks float keyframe sets and the float and int evaluators on readme numbers, extrapolation, a
 * set evaluator and copies.
 */
package com.raltaria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AnimationValuesTest {

    @Test
    public void readmeExampleComputesItsValues() {
        KeyframeSet set = KeyframeSet.ofFloat(0f, 10f, 30f);
        // Frames sit at 0, 0.5 and 1, so 0.75 is halfway from 10 to 30, giving 20.
        float value = (Float) set.valueAt(0.75f);
        Float between = new FloatEvaluator().evaluate(0.25f, 10, 20);
        // Half of 0..3 is 1.5, expected as 1; with -1 expected for 0..-3 later, int results
        // truncate toward zero.
        Integer step = new IntEvaluator().evaluate(0.5f, 0, 3);
        assertEquals(20f, value, 0f);
        assertEquals(12.5f, between, 0f);
        assertEquals(Integer.valueOf(1), step);
    }

    @Test
    public void keyframeSetsExtrapolateAndUseTheirEvaluator() {
        // Outside 0..1 the end segments extend: -0.1 on the 0-to-10 segment gives -2, and 1.25 on
        // the 10-to-30 one gives 40.
        assertEquals(-2f, (Float) KeyframeSet.ofFloat(0f, 10f, 30f).valueAt(-0.1f), 1e-5f);
        assertEquals(40f, (Float) KeyframeSet.ofFloat(0f, 10f, 30f).valueAt(1.25f), 1e-5f);
        KeyframeSet two = KeyframeSet.ofFloat(10f, 20f);
        two.setEvaluator(new FloatEvaluator());
        assertEquals(13f, (Float) two.valueAt(0.3f), 1e-5f);
        KeyframeSet copy = two.copyKeyframeSet();
        assertEquals(FloatKeyframeSet.class, copy.getClass());
        assertEquals(15f, (Float) copy.valueAt(0.5f), 1e-5f);
        assertEquals(Integer.valueOf(-1), new IntEvaluator().evaluate(0.5f, 0, -3));
        assertFalse("a copied start with no value still has none", KeyframeSet.ofFloat(5f).copyKeyframeSet().firstKeyframe.hasValue());
    }
}
