/*
 * Immutable name/value string pair set once by the constructor; toString prints the value under
 * the label iValue and the name under sName.
 */
package com.brinolin.klb.btw.domain;

public final class KeyValuePair {
	private String name;
	private String value;

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public final String toString() {
		return "BTCKeyValuePair" + " [" + "iValue=" + this.value + ", "
				+ "sName=" + this.name + "]";
	}
}
