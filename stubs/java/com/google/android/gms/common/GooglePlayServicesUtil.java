/*
 * Stand-in for Google Play services' availability check: the map stand-ins need no Play services,
 * so they are always available. The error dialog names the code it is given.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// requestCode is ignored; the real dialog starts its resolution activity with that request
		// code.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (code " + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
