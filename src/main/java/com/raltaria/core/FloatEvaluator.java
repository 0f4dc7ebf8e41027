package com.raltaria.core;

public class FloatEvaluator implements TypeEvaluator<Number> {

    /**
     * This function returns the result of linearly interpolating the start and
     * end values, with <code>fraction</code> representing the proportion
     * between the two values.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return A linear interpolation between the start and end values, given the
     * <code>fraction</code> parameter.
     */
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
    	float startFloat = startValue.floatValue();
        // Example: fraction 0.25 from 10 to 20 gives 12.5. Fractions outside 0..1 extrapolate
        // beyond the end values.
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }


}
