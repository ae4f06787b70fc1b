package com.brivazo.tt.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public class MiLog {
	public static final String LOG_TAG = "BrivaZo";
	public static boolean DEBUG = true;

	/**
	 * Send a DEBUG log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static final void analytics(String message) {
		if (DEBUG) {
			Log.d(LOG_TAG, message);
		}
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static final void error(String message) {
		if (DEBUG) {
			Log.e(LOG_TAG, "" + message);
		}
	}

	public static final void error(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, "" + message);
		}
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static final void log(String message) {
		if (DEBUG) {
			Log.i(LOG_TAG, message);
		}
	}

	public static final void log(String tag, String message) {
		if (DEBUG) {
			Log.i(tag, message);
		}
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static final void logv(String message) {
		if (DEBUG) {
			Log.v(LOG_TAG, message);
		}
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param message
	 *            The message you would like logged.
	 */
	public static final void warn(String message) {
		if (DEBUG) {
			Log.w(LOG_TAG, message);
		}
	}
}
