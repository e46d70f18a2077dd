/*
 * Mutable holder for one task: times, texts, completion percent, priority and status codes, and a
 * private flag. validate checks that identifier, start, due date and summary are set. getSummary
 * and getDescription escape their text the same way as the event class.
 */
package de.selnotec.util;

import java.math.BigDecimal;
import java.util.Calendar;

public class VTodo {
	
	/**
	 * Lower nonzero values mean higher priority: 1 is high, 9 is low, and 0 means none was set.
	 */
	public static final int PRIORITY_UNDEFINED = 0;
	public static final int PRIORITY_HIGH = 1;
	public static final int PRIORITY_MEDIUM = 5;
	public static final int PRIORITY_LOW = 9;
	
	/**
	 * Status codes for setStatus; the field stays null until a status is set.
	 */
	public static final int STATUS_NEEDS_ACTION = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_IN_PROCESS = 3;
	public static final int STATUS_CANCELLED = 4;
	
	private String summary;
	private String description;
	private Calendar dtstart;
	private Calendar due;
	/**
	 * Stored as given, with no range check.
	 */
	private BigDecimal percent;
	private Integer priority;
	private Integer status;
	private Integer identifier;
	private boolean privateTask;
	
	public VTodo() {
		// A new task reports PRIORITY_UNDEFINED rather than null.
		this.priority = PRIORITY_UNDEFINED;
		this.privateTask = false;
	}
	
	public boolean validate() {
		// getSummary is null exactly when the raw summary is null, so this check behaves like a
		// plain null check.
		return this.identifier != null && this.dtstart != null && this.due != null && this.getSummary() != null;
	}
	
	public String getSummary() {
		if (summary != null) {
			String sum = summary.replace("\n", " "); // remove new lines
			sum = sum.replace(",", "\\,"); // prepend a backslash for the comma char, COMMA-char has to be escaped by backslash
			return sum;
		} else {
			return null;
		}
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		if (description != null) {
			// Backslashes are doubled first, so "a\b;c" becomes "a\\b\;c" without the added
			// backslash being doubled again.
			String desc = description.replace("\\", "\\\\").replace(";", "\\;").replace("\n", "\\n");
			desc = desc.replace(",", "\\,");
			return desc;
		} else {
			return null;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Calendar getDtstart() {
		return this.dtstart;
	}
	
	public void setDtstart(Calendar dtstart) {
		this.dtstart = dtstart;
	}

	public Calendar getDue() {
		return this.due;
	}

	public void setDue(Calendar due) {
		this.due = due;
	}

	public BigDecimal getPercent() {
		return this.percent;
	}

	public void setPercent(BigDecimal percent) {
		this.percent = percent;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Integer identifier) {
		this.identifier = identifier;
	}
	
	public boolean isPrivateTask() {
		return this.privateTask;
	}
	
	public void setPrivateTask(boolean privateTask) {
		this.privateTask = privateTask;
	}
}
