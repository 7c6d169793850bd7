/*
 * Holds a label and three mode flags as strings rather than booleans. The modes start as the text
 * False and setters store any string unchanged, so callers must compare text to read them.
 */
package com.calvovia.mqve.settings;

public class StatusFlags 
{
	private String label = "";	
	private String debugMode = "False";
	private String traceMode = "False";
	private String auditMode = "False";
		
	public StatusFlags() {
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getDebugMode() {
		return this.debugMode;
	}
	
	public String getTraceMode() {
		return this.traceMode;
	}
	
	public String getAuditMode() {
		return this.auditMode;
	}
	
	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}
	
	public void setTraceMode(String traceMode) {
		this.traceMode = traceMode;
	}
	
	public void setAuditMode(String auditMode) {
		this.auditMode = auditMode;
	}
}
