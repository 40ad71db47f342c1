/*
 * Checks that Encryption round-trips text with the same second argument on both sides, and that it
 * maps empty or null input to an empty string.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renroria.openlive.utils.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void roundTripHidesTheText() {
        // Covers plain ASCII and a mix of Chinese text, a space and URL-reserved characters.
        for (String text : new String[]{"student1001", "密码 p@ss/+%&="}) {
            String stored = Encryption.encrypt(text, 10);
            assertFalse(stored.contains(text));
            assertEquals(text, Encryption.decrypt(stored, 10));
        }
    }

    /** MainActivity keeps the stored password when the new one encrypts to "". */
    @Test
    public void emptyGivesEmpty() {
        assertEquals("", Encryption.encrypt("", 10));
        // Null is handled like the empty string, by both encrypt and decrypt.
        assertEquals("", Encryption.encrypt(null, 10));
        assertEquals("", Encryption.decrypt("", 10));
        assertEquals("", Encryption.decrypt(null, 10));
    }
}
