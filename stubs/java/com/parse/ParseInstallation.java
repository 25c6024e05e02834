/*
 * Stand-in for Parse's installation record (this device's entry for push): one per app;
 * saveInBackground only marks it saved, as there is no Parse server.
 */
package com.parse;

public class ParseInstallation {

	private static ParseInstallation current;

	/** True once saveInBackground has been called. */
	public boolean saved;

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null)
			current = new ParseInstallation();
		return current;
	}

	public void saveInBackground() {
		saved = true;
	}
}
