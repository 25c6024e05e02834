/*
 * Stand-in for the Parse SDK's entry point: initialize records the keys it is given; there is no Parse
 * server here and nothing goes to the network.
 */
package com.parse;

import android.content.Context;

public class Parse {

	/** True once initialize has been called; the keys are those of the last call. */
	public static boolean initialized;
	public static String applicationId;
	public static String clientKey;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.applicationId = applicationId;
		Parse.clientKey = clientKey;
		initialized = true;
	}
}
