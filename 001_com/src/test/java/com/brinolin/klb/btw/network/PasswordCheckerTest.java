package com.brinolin.klb.btw.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The dictionary check that rates a new password's strength on the bank's pages. */
public class PasswordCheckerTest {

	@Test
	public void listedWordsAreFoundAsTypedOrDisguised() {
		// words holding characters that the substitutions replace: x, digits, symbols
		for (String word : new String[] { "xerox", "abc123", "!@#$%", "P@55w0rd" })
			assertFalse(word, PasswordChecker.isNotDictionaryWord(word));
		assertTrue(PasswordChecker.isNotDictionaryWord("kq7vz"));
	}
}
