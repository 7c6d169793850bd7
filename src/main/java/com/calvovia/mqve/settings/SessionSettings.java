/*
 * Mutable holder for a set of session values, with getters and setters and no logic. Setters store
 * whatever they are given, including null or negative numbers, with no checks and no change
 * notification.
 */
package com.calvovia.mqve.settings;

public class SessionSettings {
	private String title = "";
	private int    count = 0;
	private int    depth = 0;
	private int    index = 0;
	/**
	 * level starts at 1 while the other numbers start at 0, so a fresh object is not all zeros.
	 */
	private int    level = 1;
	/**
	 * The string fields start non-null: title is empty, scope is Local, and state and policy are
	 * Enabled.
	 */
	private String scope = "Local";
	private int    offset = 0;
	private int    limit = 0;
	private String state = "Enabled";
	private String policy = "Enabled";

	public SessionSettings() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}
}
