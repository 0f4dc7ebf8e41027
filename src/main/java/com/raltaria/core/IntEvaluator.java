package com.raltaria.core;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values.
 */
public class IntEvaluator implements TypeEvaluator<Integer> {

    /**
     * This function returns the result of linearly interpolating the start and end values, with
     * <code>fraction</code> representing the proportion between the two values.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return A linear interpolation between the start and end values, given the
     *         <code>fraction</code> parameter.
     */
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Unboxing throws NullPointerException on a null start or end value.
        int startInt = startValue;
        // The cast truncates toward zero. Example: 0.5 from 0 to 3 gives 1, and from 0 to -3 gives
        // -1.
        return (int)(startInt + fraction * (endValue - startInt));
    }

}
