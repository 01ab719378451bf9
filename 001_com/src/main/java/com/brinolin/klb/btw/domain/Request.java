/*
 * Describes one HTTP call as a method string, a URL, a parameter map and two extra maps for db and
 * variable data. It is filled either by the two-argument constructor or through setters, as
 * ImageLoader does with the URL and POST. All maps are kept by reference, and toString puts each
 * field on its own line for logging.
 */
package com.brinolin.klb.btw.domain;

import java.util.Map;

public final class Request {
	private Map dbMap;
	private String method;
	private Map params;
	private String url;
	private Map varMap;

	public Request() {
	}

	/**
	 * Params start as null and stay null until setParams is called.
	 */
	public Request(String method, String url) {
		this.method = method;
		this.url = url;
		this.params = null;
	}

	public final Map getDbMap() {
		return this.dbMap;
	}

	public final void setDbMap(Map aDbMap) {
		this.dbMap = aDbMap;
	}

	public final void setMethod(String aMethod) {
		this.method = aMethod;
	}

	public final Map getVarMap() {
		return this.varMap;
	}

	public final void setVarMap(Map aVarMap) {
		this.varMap = aVarMap;
	}

	public final void setUrl(String aUrl) {
		this.url = aUrl;
	}

	public final Map getParams() {
		return this.params;
	}

	public final void setParams(Map aParams) {
		this.params = aParams;
	}

	public final String getMethod() {
		return this.method;
	}

	public final String getUrl() {
		return this.url;
	}

	@Override
	public final String toString() {
		return "BTCRequest" + " [" + "dbMap=" + this.dbMap + ",\n " + "method="
				+ this.method + ",\n " + "params=" + this.params + ",\n "
				+ "url=" + this.url + ",\n " + "varMap=" + this.varMap + "]";
	}
}
