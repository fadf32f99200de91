/*
 * Options read by PrayTimeCalculator; calculate fills angles unless calcMethod is 8.
 */
package com.ixrevik.guide;

public class CalculationSettings {
    public int calcMethod;
    public int asrMethod;
    public int dhuhrMinutes;
    public int latitudeRule;
    public int[] tuning;
    double[] angles;
}
