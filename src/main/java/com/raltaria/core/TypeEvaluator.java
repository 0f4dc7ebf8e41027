package com.raltaria.core;

/**
 * Computes the value between a start and an end value for a fraction of an animation.
 */
public interface TypeEvaluator<T> {

    T evaluate(float fraction, T startValue, T endValue);
}
