/*
 * Checks that Utils.classIsRelative takes the parent class first: it holds when the second class
 * is a subclass of the first, and not when the pair is swapped.
 */
package com.common.utils.jsbridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassRelationTest {
    @Test
    public void aChildIsRelativeOfItsParentAndNotTheOtherWayRound() {
        assertTrue(Utils.classIsRelative(Number.class, Integer.class));
        assertFalse(Utils.classIsRelative(Integer.class, Number.class));
    }
}
