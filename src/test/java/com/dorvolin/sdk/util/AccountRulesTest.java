/*
 * Pins InputValidator's account, password, phone and ID-card rules with passing and failing
 * samples. It also pins how AccountStorage keeps several accounts: password accounts listed newest
 * saved first, guest accounts kept with their tokens, and the last account being the most recent
 * save of either kind.
 */
package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountPasswordPhoneAndIdCardRules() {
        // A nine-character account with an underscore passes, while four characters or a space
        // fail; a password fails at five characters or with a space.
        assertTrue(InputValidator.isValidAccount(context, "sw_123456"));
        assertFalse(InputValidator.isValidAccount(context, "ab12"));
        assertFalse(InputValidator.isValidAccount(context, "name with space"));
        assertTrue(InputValidator.isValidPassword(context, "p@ss-w0rd"));
        assertFalse(InputValidator.isValidPassword(context, "12345"));
        assertFalse(InputValidator.isValidPassword(context, "123 4567"));
        // Eleven digits starting 13 pass; starting 12 or having only ten digits fails.
        assertTrue(InputValidator.isValidPhone(context, "13800138000"));
        assertFalse(InputValidator.isValidPhone(context, "12800138000"));
        assertFalse(InputValidator.isValidPhone(context, "1380013800"));
        // The two ID numbers differ only in the final character, so the second fails on the check
        // character alone; an empty string fails as well.
        assertTrue(InputValidator.isValidIdCard(context, "11010519491231002X"));
        assertFalse("checksum", InputValidator.isValidIdCard(context, "110105194912310021"));
        assertFalse(InputValidator.isValidIdCard(context, ""));
    }

    @Test
    public void keepsSeveralAccountsWithPasswordsNewestFirst() {
        // player01 is saved before player02, so it comes second; changing its password later does
        // not move it up.
        AccountStorage.saveAccount(context, "player01", "secret01");
        AccountStorage.saveAccount(context, "player02", "secret02");
        AccountStorage.saveAccountToken(context, "guest10001", "token-1");
        AccountStorage.updatePassword(context, "player01", "changed1");

        // With false the guest is left out, giving exactly two entries; with true it is included,
        // giving three.
        Map<String, String> withPassword = AccountStorage.getSavedAccounts(context, false);
        assertEquals(Arrays.asList("player02", "player01"), Arrays.asList(withPassword.keySet().toArray()));
        assertEquals("changed1", withPassword.get("player01"));
        assertEquals(3, AccountStorage.getSavedAccounts(context, true).size());
        assertEquals("token-1", AccountStorage.getGuestAccounts(context).get("guest10001"));
        // The guest token save is the latest save, so it becomes the last account.
        assertEquals("guest10001", AccountStorage.getLastAccount(context));
    }
}
