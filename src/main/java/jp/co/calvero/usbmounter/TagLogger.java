/*
 * Each instance logs under one fixed tag with its own error and debug switches. A static flag,
 * read once at class load from DeviceTool.isDebug, gates all debug output.
 */
package jp.co.calvero.usbmounter;

import android.util.Log;

/**
 * A wrapper class of {@link android.util.Log} that logs under one tag, with switchable error and debug output.
 * Debug output is written only in debug builds.
 */
public class TagLogger
{
	private final String tag;

	private boolean debugEnabled;
	private boolean errorEnabled;
	private static boolean buildDebugEnabled;

	static {
		if (DeviceTool.isDebug())
		{
			buildDebugEnabled = true;
		}
		else
			buildDebugEnabled = false;
	}

	public TagLogger(CharSequence tag, boolean logErrorEnabled, boolean logDebugEnabled)
	{
		this.tag = tag.toString();

		errorEnabled = logErrorEnabled;
		debugEnabled = logDebugEnabled;
	}

	/**
	 * Formats with String.format only when both debug flags allow it, so disabled calls skip the
	 * formatting cost.
	 */
	public void debug(String template, Object... args)
	{
		if (TagLogger.buildDebugEnabled && debugEnabled) Log.d(tag, String.format(template, args));
	}

	public void error(String template, Object... args)
	{
		if (errorEnabled) Log.e(tag, String.format(template, args));
	}

}
