/*
 * Groups an option map, a variable map and a db map so they can be passed together. Each setter
 * keeps the caller's own map, so later changes to that map show through the getters, and a map
 * that was never set reads as null.
 */
package com.brinolin.klb.btw.domain;

import java.util.Map;

public final class OptionSet{
	private Map optionMap;
	private Map varMap;
	private Map dbMap;

	public final Map getOptionMap() {
		return this.optionMap;
	}

	public final void setOptionMap(Map aOptionMap) {
		this.optionMap = aOptionMap;
	}

	public final Map getDbMap() {
		return this.dbMap;
	}

	public final void setDbMap(Map aDbMap) {
		this.dbMap = aDbMap;
	}

	public final Map getVarMap() {
		return this.varMap;
	}

	public final void setVarMap(Map aVarMap) {
		this.varMap = aVarMap;
	}

	@Override
	public final String toString() {
		return "BTCOption" + " [" + "dbMap=" + this.dbMap + ", "
				+ "optionMap=" + this.optionMap + ", " + "varMap="
				+ this.varMap + "]";
	}
}
