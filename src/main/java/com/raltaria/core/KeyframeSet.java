/*
 * Keeps keyframes in the given order and caches the first, the last and the last one's
 * interpolator at construction. It turns an elapsed fraction into a value by finding the
 * surrounding pair and handing it to the evaluator. ofFloat builds evenly spaced float keyframes
 * and returns a FloatKeyframeSet, which overrides valueAt. This class's valueAt calls the
 * evaluator without a null check, so setEvaluator must run before any value is requested.
 */
package com.raltaria.core;

import android.view.animation.Interpolator;

import com.raltaria.core.Keyframe.FloatKeyframe;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class holds a collection of Keyframe objects and calculates the values
 * between those keyframes for a given fraction.
 */
class KeyframeSet {

    int valueCount;
    Keyframe firstKeyframe;
    Keyframe lastKeyframe;
    TypeEvaluator evaluator;
    ArrayList<Keyframe> keyframes;
    /**
     * Read once from the last keyframe, so setting that keyframe's interpolator later does not
     * change the two-keyframe path.
     */
    Interpolator mInterpolator;

    @Override
    public Object clone() {
        return copyKeyframeSet();
    }

    /**
     * An empty array fails at get(0), so at least one keyframe is required.
     */
    public KeyframeSet(Keyframe... keyframes) {
        valueCount = keyframes.length;
        this.keyframes = new ArrayList<Keyframe>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        firstKeyframe = this.keyframes.get(0);
        lastKeyframe = this.keyframes.get(valueCount - 1);
        mInterpolator = lastKeyframe.getInterpolator();
    }

    /**
     * Examples: {5, 10, 20} gives keyframes at fractions 0, 0.5 and 1. A single {7} gives a start
     * keyframe at 0 with no value set and 7 at 1. An empty array fails at values[0].
     */
    public static KeyframeSet ofFloat(float... values) {
        int numKeyframes = values.length;
        FloatKeyframe keyframes[] = new FloatKeyframe[Math.max(numKeyframes,2)];
        if (numKeyframes == 1) {
            // This keyframe's float stays 0 until setValue fills it, so the float path animates
            // from 0.
            keyframes[0] = (FloatKeyframe) Keyframe.ofFloatFraction(0f);
            keyframes[1] = (FloatKeyframe) Keyframe.ofFloatValue(1f, values[0]);
        } else {
            keyframes[0] = (FloatKeyframe) Keyframe.ofFloatValue(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                // The float cast avoids integer division: for three values, i = 1 gives 1 / 2 =
                // 0.5 rather than 0.
                keyframes[i] = (FloatKeyframe) Keyframe.ofFloatValue((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new FloatKeyframeSet(keyframes);
    }

    /**
     * Gets the value between the current keyframes for the given elapsed fraction,
     * using the TypeEvaluator.
     *
     * @param fraction The elapsed fraction of the animation
     * @return The animated value
     */
    public Object valueAt(float fraction) {
        // With two keyframes the whole animation is one interval, so the interpolated fraction
        // goes straight to the evaluator.
        if (valueCount == 2) {
            if (mInterpolator != null) {
                fraction = mInterpolator.getInterpolation(fraction);
            }
            return evaluator.evaluate(fraction, firstKeyframe.getValue(),
                    lastKeyframe.getValue());
        }
        // At or below 0, extrapolates from the first interval using its end keyframe's
        // interpolator.
        if (fraction <= 0f) {
            final Keyframe nextKeyframe = keyframes.get(1);
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            final float prevFraction = firstKeyframe.getFraction();
            float intervalFraction =
                (fraction - prevFraction) / (nextKeyframe.getFraction() - prevFraction);
            return evaluator.evaluate(intervalFraction, firstKeyframe.getValue(),
                    nextKeyframe.getValue());
        } else if (fraction >= 1f) {
            final Keyframe prevKeyframe = keyframes.get(valueCount - 2);
            final Interpolator interpolator = lastKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            final float prevFraction = prevKeyframe.getFraction();
            float intervalFraction =
                (fraction - prevFraction) / (lastKeyframe.getFraction() - prevFraction);
            return evaluator.evaluate(intervalFraction, prevKeyframe.getValue(),
                    lastKeyframe.getValue());
        }
        Keyframe prevKeyframe = firstKeyframe;
        for (int i = 1; i < valueCount; ++i) {
            Keyframe nextKeyframe = keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                // Maps the fraction into this interval; for example, 0.75 between keyframes at 0.5
                // and 1 gives 0.5.
                final float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                    (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                return evaluator.evaluate(intervalFraction, prevKeyframe.getValue(),
                        nextKeyframe.getValue());
            }
            prevKeyframe = nextKeyframe;
        }
        // shouldn't reach here
        return lastKeyframe.getValue();
    }

    /**
     * Sets the TypeEvaluator to be used when calculating animated values.
     *
     * @param evaluator The TypeEvaluator to be used to calculate animated values.
     */
    public void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * Copies each keyframe into a plain KeyframeSet; the evaluator is not carried over, so
     * setEvaluator is needed again before valueAt.
     */
    public KeyframeSet copyKeyframeSet() {
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = this.keyframes.size();
        Keyframe[] newKeyframes = new Keyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = keyframes.get(i).copyKeyframe();
        }
        KeyframeSet newSet = new KeyframeSet(newKeyframes);
        return newSet;
    }

    @Override
    public String toString() {
        // Example: values 0.0 and 1.0 give " 0.0  1.0  ", with a leading space and two spaces
        // after each value.
        String returnVal = " ";
        for (int i = 0; i < valueCount; ++i) {
            returnVal += keyframes.get(i).getValue() + "  ";
        }
        return returnVal;
    }

}
