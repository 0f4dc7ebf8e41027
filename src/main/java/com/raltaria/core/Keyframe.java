package com.raltaria.core;

import android.view.animation.Interpolator;

/**
 * A value at a point in time, given as a fraction of the total duration. Subclasses supply value
 * storage and copying.
 */
public abstract class Keyframe implements Cloneable {

    /**
     * The fraction at which the keyframe takes place
     */
    float mFraction;

    /**
     * The type of the value held by this keyframe.
     */
    Class valueType;

    /**
     * Optional interpolator for the interval ending at this keyframe.
     */
    private Interpolator mInterpolator = null;

    /**
     * Flag to indicate whether this keyframe has a valid value.
     */
    boolean valueSet = false;

    @Override
    public Object clone() {
        return copyKeyframe();
    }

    /**
     * Creates a float keyframe with the given fraction and value.
     *
     * @param fraction The time, expressed as a value between 0 and 1, representing the fraction
     * of time elapsed of the overall animation duration.
     * @param value The value of the animation at this fraction.
     */
    public static Keyframe ofFloatValue(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    /**
     * Creates a float keyframe with the given fraction and no value yet.
     *
     * @param fraction The time, expressed as a value between 0 and 1, representing the fraction
     * of time elapsed of the overall animation duration.
     */
    public static Keyframe ofFloatFraction(float fraction) {
        // The value stays 0 and hasValue() stays false until setValue succeeds.
        return new FloatKeyframe(fraction);
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);
    /**
     * Returns whether this Keyframe has a value set.
     *
     * @return true if a value has been set for this Keyframe.
     */
    public boolean hasValue() {
        return valueSet;
    }

    /**
     * Gets the time for this keyframe, as a fraction of the overall animation duration.
     *
     * @return The time associated with this keyframe, as a fraction of the overall animation
     * duration. This should be a value between 0 and 1.
     */
    public float getFraction() {
        return mFraction;
    }

    /**
     * Gets the optional interpolator for this Keyframe.
     *
     * @return The optional interpolator for this Keyframe, or <code>null</code> if none is set.
     */
    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    /**
     * Sets the optional interpolator for this Keyframe.
     * @param interpolator The optional interpolator for the Keyframe, or <code>null</code> for none.
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Keyframe sets copy through this method, so it must carry the fraction, value and
     * interpolator.
     */
    public abstract Keyframe copyKeyframe();

    static class FloatKeyframe extends Keyframe {

        /**
         * The value of the animation at the time mFraction.
         */
        float value;

        FloatKeyframe(float fraction, float value) {
            mFraction = fraction;
            this.value = value;
            valueType = float.class;
            valueSet = true;
        }

        FloatKeyframe(float fraction) {
            mFraction = fraction;
            valueType = float.class;
        }

        public float getFloatValue() {
            return value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            // Only an exact Float is accepted. Double, Integer or null are ignored without error
            // and leave hasValue unchanged.
            if (value != null && value.getClass() == Float.class) {
                this.value = (Float) value;
                valueSet = true;
            }
        }
        
        @Override
        public Object clone() {
            return copyFloatKeyframe();
        }
        
        @Override
        public Keyframe copyKeyframe() {
        	return copyFloatKeyframe();
        }

        /**
         * The copy has the source's fraction, value and interpolator, and reports hasValue() as
         * the source does.
         */
        public FloatKeyframe copyFloatKeyframe() {
            FloatKeyframe kfClone = new FloatKeyframe(getFraction(), value);
            kfClone.valueSet = valueSet;
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

    }

}
