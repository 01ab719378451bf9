/*
 * Holds one B2C reference in a final field that is set once, at construction.
 */
package com.brinolin.klb.b2c;

/**
 * 持有者类，持有一个B2C的对象.
 * 
 */
final class B2CActivityHolder {

	final B2C activity;

	B2CActivityHolder(B2C activity) {
		this.activity = activity;
	}

}
