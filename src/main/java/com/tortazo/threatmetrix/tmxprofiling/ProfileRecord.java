/*
 * Keeps one shared record of profiling runs: start() counts a run and stamps its start time, and
 * finish() fixes that stamp together with an end time, message and status for later reads.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import com.tortazo.threatmetrix.TMXStatusCode;

/**
 * Helper class that tracks the timing and outcome of profiling runs
 */
public class ProfileRecord {
	private static final ProfileRecord INSTANCE = new ProfileRecord();
	private int count = 0;
	private long lastStartTime = 0;
	private long startTime = 0;
	private long endTime = 0;
	private String message = null;
	/**
	 * Stays TMX_OK until finish() stores another code.
	 */
	private TMXStatusCode statusCode = TMXStatusCode.TMX_OK;

	public static ProfileRecord getInstance() {
		return INSTANCE;
	}

	public void start() {
		++count;
		lastStartTime = PrefsUtils.clock.nowMillis();
	}

	public long getElapsedSinceStart() {
		return PrefsUtils.clock.nowMillis() - lastStartTime;
	}

	public int getCount() {
		return count;
	}

	public TMXStatusCode getStatusCode() {
		return statusCode;
	}

	public void finish(String message, TMXStatusCode tmxStatusCode) {
		// Copying the stamp here means a later start() leaves the finished run's duration
		// unchanged.
		this.startTime = lastStartTime;
		this.endTime = PrefsUtils.clock.nowMillis();
		this.message = message;
		statusCode = tmxStatusCode;
	}

	public String getMessage() {
		return message;
	}

	public long getLastStartTime() {
		return lastStartTime;
	}

	// Zero until a run has been finished
	public long getDuration() {
		if (endTime == 0)
			return 0;
		return endTime - startTime;
	}

	/**
	 * Overwrites the run counter directly, and start() keeps incrementing from this value.
	 */
	public void setCount(int count) {
		this.count = count;

	}
}
