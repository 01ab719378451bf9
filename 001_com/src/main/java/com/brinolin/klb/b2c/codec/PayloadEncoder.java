package com.brinolin.klb.b2c.codec;

/**
 * Encodes page text for the local page cache: two upper-case hex digits per byte of the text in
 * the platform charset, which PageLoader.fetchPage decodes back.
 */
public final class PayloadEncoder {

	public PayloadEncoder() {
	}

	public final String encode(String text) {
		byte[] bytes = text.getBytes();
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			hex.append("0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F));
			hex.append("0123456789ABCDEF".charAt(bytes[i] & 0x0F));
		}
		return hex.toString();
	}
}
