/*
 * Checks Encryption's SHA-256 and MD5 hex strings against MessageDigest, its toHex and
 * character-wise XOR output, and that DESEncryption restores a string through a second instance
 * built with the same key but not with another key.
 */
package jalravan.framework.encryption;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {
	/**
	 * Hashes with MessageDigest and formats lowercase hex, so the expected value uses the same
	 * platform default charset as getBytes().
	 */
	static String hash(String algo, String s) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance(algo).digest(s.getBytes()));
	}

	@Test
	public void hashesXorAndDesRoundTrip() throws Exception {
		// "a27" has an MD5 starting with 0; "été" is longer in bytes than in chars.
		for (String s : new String[] {"abc", "a27", "été"}) {
			assertEquals(hash("SHA-256", s), Encryption.toSHA_256(s));
			assertEquals(hash("MD5", s), Encryption.toMD5(s));
		}
		// Two lowercase digits per byte, signed bytes included: -1 gives ff and -128 gives 80, and
		// 0 keeps its leading zero.
		assertEquals("00ff7f80", Encryption.toHex(new byte[] {0, -1, 127, -128}));
		String x = Encryption.XOR("key", "abc");
		assertEquals("" + (char) ('k' ^ 'a') + (char) ('e' ^ 'b') + (char) ('y' ^ 'c'), x);
		assertEquals("abc", Encryption.XOR("key", x));
		// With a one-character key only one output character comes back, so the result stops at
		// the shorter of key and text.
		assertEquals("" + (char) ('k' ^ 'a'), Encryption.XOR("k", "abc"));

		// Decrypting with a fresh instance shows the key string alone carries everything needed,
		// and the accented character must survive the round trip.
		String enc = new DESEncryption("secret").encrypt("Zoé 42");
		assertNotEquals("Zoé 42", enc);
		assertEquals("Zoé 42", new DESEncryption("secret").decrypt(enc));
		assertNotEquals("Zoé 42", new DESEncryption("other").decrypt(enc));
	}
}
