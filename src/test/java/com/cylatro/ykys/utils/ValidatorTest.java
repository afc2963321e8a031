/*
 * Checks Validator's 18-character ID card rule (region code, a real calendar date, the check
 * digit, with X taken in either case) and its Chinese-name rule, which lets a middle dot through
 * but not Latin letters.
 */
package com.cylatro.ykys.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The identity check that ApproveActivity's verification rests on. */
public class ValidatorTest {
    @Test
    public void idCardNeedsRegionRealDateAndCheckDigit() {
        assertTrue(Validator.isIDCard("11010519491231002X"));
        assertTrue(Validator.isIDCard("11010519491231002x"));
        assertFalse("wrong check digit", Validator.isIDCard("110105194912310021"));
        // 19490230 has the right form, but February 30 does not exist, so the date check fails.
        assertFalse("no such date", Validator.isIDCard("110105194902300020"));
        assertFalse("unknown region", Validator.isIDCard("990105194912310023"));
        assertFalse("too short", Validator.isIDCard("1101051949123100"));
    }

    @Test
    public void nameMustBeChinese() {
        assertTrue(Validator.isChinese("张三"));
        assertTrue(Validator.isChinese("阿依·木合"));
        assertFalse(Validator.isChinese("Zhang三"));
    }
}
