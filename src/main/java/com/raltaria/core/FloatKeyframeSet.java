/*
 * Evaluates FloatKeyframe sequences as primitive floats, with valueAt boxing the result of
 * evaluateFloat. With exactly two keyframes, the first call caches both values and their
 * difference, and later calls reuse that cache. With more keyframes, a fraction at or below 0 or
 * at or above 1 is extrapolated from the first or last interval, and anything between is placed in
 * the interval whose end keyframe lies beyond it. The set's evaluator, when present, replaces the
 * built-in linear formula.
 */
package com.raltaria.core;

import android.view.animation.Interpolator;

import com.raltaria.core.Keyframe.FloatKeyframe;

import java.util.ArrayList;

/**
 * Keyframe set holding float keyframes. Values are calculated as primitive floats,
 * with linear interpolation when no evaluator is set.
 */
class FloatKeyframeSet extends KeyframeSet {

    private float firstValue;
    private float lastValue;
    private float deltaValue;
    /**
     * Stays true until the first two-keyframe evaluation fills the cache; keyframe values changed
     * after that are not picked up on that path.
     */
    private boolean firstTime = true;

    public FloatKeyframeSet(FloatKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public Object clone() {
        return copyFloatKeyframeSet();
    }
    
    @Override
    public KeyframeSet copyKeyframeSet() {
    	return copyFloatKeyframeSet();
    }

    @Override
    public Object valueAt(float fraction) {
        return evaluateFloat(fraction);
    }
    
    /**
     * Each keyframe is copied, so the new set shares none with this one; the evaluator is not
     * passed on and the two-value cache starts empty.
     */
    public FloatKeyframeSet copyFloatKeyframeSet() {
    	   ArrayList<Keyframe> keyframes = this.keyframes;
           int numKeyframes = this.keyframes.size();
           FloatKeyframe[] newKeyframes = new FloatKeyframe[numKeyframes];
           for (int i = 0; i < numKeyframes; ++i) {
               newKeyframes[i] = (FloatKeyframe) keyframes.get(i).copyKeyframe();
           }
           return new FloatKeyframeSet(newKeyframes);
    }

    /**
     * Gets the animated value for this animation.
     *
     * @param fraction The elapsed fraction of the animation
     * @return The animated value.
     */
    public float evaluateFloat(float fraction) {
        // Example: values 10 and 30 with no interpolator or evaluator, at fraction 0.25, give 10 +
        // 0.25 * 20 = 15. The interpolator here is the one the last keyframe had when the set was
        // built.
        if (valueCount == 2) {
            if (firstTime) {
                firstTime = false;
                firstValue = ((FloatKeyframe) keyframes.get(0)).getFloatValue();
                lastValue = ((FloatKeyframe) keyframes.get(1)).getFloatValue();
                deltaValue = lastValue - firstValue;
            }
            if (mInterpolator != null) {
                fraction = mInterpolator.getInterpolation(fraction);
            }
            if (evaluator == null) {
                return firstValue + fraction * deltaValue;
            } else {
                return ((Number) evaluator.evaluate(fraction, firstValue, lastValue)).
                        floatValue();
            }
        }
        // Extrapolates from the first interval. Example: keyframes at 0, 0.5 and 1 holding 0, 10
        // and 40, with no interpolators or evaluator; fraction -0.1 gives an interval fraction of
        // -0.1 / 0.5 = -0.2 and a value of 0 + -0.2 * 10 = -2.
        if (fraction <= 0f) {
            final FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(0);
            final FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            final float prevFraction = prevKeyframe.getFraction();
            final float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + intervalFraction * (nextValue - prevValue);
            } else {
                return ((Number)evaluator.evaluate(intervalFraction, prevValue, nextValue)).
                        floatValue();
            }
        } else if (fraction >= 1f) {
            // Extrapolates from the last interval. With the keyframes above, fraction 1.2 gives
            // (1.2 - 0.5) / 0.5 = 1.4 and 10 + 1.4 * 30 = 52.
            final FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(valueCount - 2);
            final FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(valueCount - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            final float prevFraction = prevKeyframe.getFraction();
            final float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + intervalFraction * (nextValue - prevValue);
            } else {
                return ((Number)evaluator.evaluate(intervalFraction, prevValue, nextValue)).
                        floatValue();
            }
        }
        // Assumes fractions rise with the index. With the keyframes above, fraction 0.75 passes
        // 0.5 and stops at 1, then maps to (0.75 - 0.5) / 0.5 = 0.5 and yields 10 + 0.5 * 30 = 25.
        FloatKeyframe prevKeyframe = (FloatKeyframe) keyframes.get(0);
        for (int i = 1; i < valueCount; ++i) {
            FloatKeyframe nextKeyframe = (FloatKeyframe) keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                // The end keyframe's interpolator reshapes the overall fraction before it is
                // mapped into this interval.
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                final float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                    (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                float prevValue = prevKeyframe.getFloatValue();
                float nextValue = nextKeyframe.getFloatValue();
                if (evaluator == null) {
                    return prevValue + intervalFraction * (nextValue - prevValue);
                } else {
                    return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
                }
            }
            prevKeyframe = nextKeyframe;
        }
        // shouldn't get here
        return ((Number) keyframes.get(valueCount - 1).getValue()).floatValue();
    }

}
