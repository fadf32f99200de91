/*
 * Mutable holder for one document query and its result: paging values, a two-element location,
 * several query strings, counters, result rows as maps and per-type hit counts. Every field is
 * public and each getter or setter only reads or writes its own field, so direct field access and
 * accessor calls see the same state.
 */
package com.ixrevik.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocQueryModel {
	public String docType;
	public int start;
	public int limit;
	/**
	 * Starts as a zeroed two-slot array; setLocation can replace it with an array of any length,
	 * or with null.
	 */
	public double[] location = new double[2];
	public String rawQuery;
	public String customQuery;
	public String tag;
	public String keywords;
	public long found;
	public long elapsed;
	public long distance;
	public String language;
	/**
	 * list and docTypeHits start empty rather than null, but their setters store whatever is
	 * passed, including null.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public Map<String, Long> docTypeHits = new HashMap<String, Long>();

	public String getCustomQuery() {
		return customQuery;
	}

	public long getDistance() {
		return distance;
	}

	public String getDocType() {
		return docType;
	}

	public Map<String, Long> getDocTypeHits() {
		return docTypeHits;
	}

	public long getElapsed() {
		return elapsed;
	}

	public long getFound() {
		return found;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getLanguage() {
		return language;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this model.
	 */
	public List<Map<String, Object>> getList() {
		return list;
	}

	public double[] getLocation() {
		return location;
	}

	public String getRawQuery() {
		return rawQuery;
	}

	public int getStart() {
		return start;
	}

	public String getTag() {
		return tag;
	}

	public void setCustomQuery(String customQuery) {
		this.customQuery = customQuery;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setDocTypeHits(Map<String, Long> docTypeHits) {
		this.docTypeHits = docTypeHits;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public void setFound(long found) {
		this.found = found;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public void setLocation(double[] location) {
		this.location = location;
	}

	public void setRawQuery(String rawQuery) {
		this.rawQuery = rawQuery;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
