/*
 * Checks how a BloodGlucoseRecordBean is judged low, normal or high against the default target
 * from BloodGlucoseCache. It covers both setting a meal with setMealWithTarget and filling a slot
 * of a BloodGlucoseDayRecordBean. Each pair of values sits just either side of a range bound,
 * which shows that both bounds themselves count as normal.
 */
package com.fenretro.inteligentthemometer.ui.bloodglucose.bean;

import com.fenretro.inteligentthemometer.ui.bloodglucose.model.BloodGlucoseCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The value-scope rule (low / normal / high against the meal's target) at its bounds. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseValueScopeTest {
    /**
     * The default target, whose ranges are the ones written in the comments below. It is read once
     * per test instance.
     */
    private final BloodGlucoseTargetBean target = BloodGlucoseCache.INSTANCE.getTargetDefault();

    /**
     * Stores the meal together with the target and confirms that the meal's value was kept. It
     * then returns the scope computed from the glucose value.
     */
    private BloodGlucoseValueScopeEnum scopeOf(float glucose, BloodGlucoseMealEnum meal) {
        BloodGlucoseRecordBean r = new BloodGlucoseRecordBean(1, glucose);
        r.setMealWithTarget(meal, target);
        assertEquals(meal.getValue(), r.getMeal());
        return r.getValueScopeEnum();
    }

    @Test
    public void resultScopeIncludesBothBoundsOfTheMealsRange() {
        // after lunch shares the after-meal range 6.7 - 11.1
        assertEquals(BloodGlucoseValueScopeEnum.LOW, scopeOf(6.6f, BloodGlucoseMealEnum.AFTERLUNCH));
        // 6.7 and 11.1 are the exact bounds and both give NORMAL, while 6.6 and 11.2 fall just
        // outside them.
        assertEquals(BloodGlucoseValueScopeEnum.NORMAL, scopeOf(6.7f, BloodGlucoseMealEnum.AFTERLUNCH));
        assertEquals(BloodGlucoseValueScopeEnum.NORMAL, scopeOf(11.1f, BloodGlucoseMealEnum.AFTERLUNCH));
        assertEquals(BloodGlucoseValueScopeEnum.HIGH, scopeOf(11.2f, BloodGlucoseMealEnum.AFTERLUNCH));
        // before supper: before-meal range 4.0 - 7.0; fasting: 3.9 - 6.1
        assertEquals(BloodGlucoseValueScopeEnum.LOW, scopeOf(3.9f, BloodGlucoseMealEnum.BEFORESUPPER));
        assertEquals(BloodGlucoseValueScopeEnum.HIGH, scopeOf(7.1f, BloodGlucoseMealEnum.BEFORESUPPER));
        assertEquals(BloodGlucoseValueScopeEnum.NORMAL, scopeOf(3.9f, BloodGlucoseMealEnum.LIMOSIS));
        assertEquals(BloodGlucoseValueScopeEnum.HIGH, scopeOf(6.2f, BloodGlucoseMealEnum.LIMOSIS));

        // without a target only the meal changes, the scope stays
        BloodGlucoseRecordBean r = new BloodGlucoseRecordBean(1, 20f);
        // The scope is preset to LOW. With a null target it stays LOW even for 20, a value above
        // every range listed here.
        r.setValueScopeEnum(BloodGlucoseValueScopeEnum.LOW);
        r.setMealWithTarget(BloodGlucoseMealEnum.BEFORESLEEP, null);
        assertEquals(BloodGlucoseMealEnum.BEFORESLEEP, r.getMealEnum());
        assertEquals(BloodGlucoseValueScopeEnum.LOW, r.getValueScopeEnum());
    }

    @Test
    public void tableSlotScopeIncludesBothBoundsOfTheSlotsRange() {
        // before sleep 4.0 - 7.0
        float[] values = {3.9f, 4.0f, 7.0f, 7.1f};
        BloodGlucoseValueScopeEnum[] expected = {BloodGlucoseValueScopeEnum.LOW, BloodGlucoseValueScopeEnum.NORMAL,
                BloodGlucoseValueScopeEnum.NORMAL, BloodGlucoseValueScopeEnum.HIGH};
        // Each value is written into a new day and checked against the scope at the same index:
        // 3.9 LOW, 4.0 and 7.0 NORMAL, 7.1 HIGH.
        for (int i = 0; i < values.length; i++) {
            BloodGlucoseDayRecordBean day = new BloodGlucoseDayRecordBean();
            day.setBeforeSleep(new BloodGlucoseRecordBean(1, values[i]), target);
            // The value is the assertion message, so a failure names the value that was judged
            // wrong.
            assertEquals("" + values[i], expected[i], day.getBeforeSleep().getValueScopeEnum());
        }
        // after breakfast 6.7 - 11.1
        BloodGlucoseDayRecordBean day = new BloodGlucoseDayRecordBean();
        day.setAfterBreakfast(new BloodGlucoseRecordBean(1, 11.2f), target);
        assertEquals(BloodGlucoseValueScopeEnum.HIGH, day.getAfterBreakfast().getValueScopeEnum());
        // Setting the slot again on the same day replaces its record, and the scope is recomputed
        // from HIGH to NORMAL.
        day.setAfterBreakfast(new BloodGlucoseRecordBean(1, 6.7f), target);
        assertEquals(BloodGlucoseValueScopeEnum.NORMAL, day.getAfterBreakfast().getValueScopeEnum());
    }
}
