/*
 * Stand-in for Google's push registration client, which no registry serves and whose push server
 * can't be reached here. It lets Loading's registration calls run: there is no server, so nothing
 * is ever registered and the registration id stays "".
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/** Every device passes: there is no push service to ask. */
	public static void checkDevice(Context context) {
	}

	/** The manifest is not checked: no push messages arrive. */
	public static void checkManifest(Context context) {
	}

	/** "" while nothing is registered, which here is always. */
	public static String getRegistrationId(Context context) {
		return "";
	}

	/** No server takes the request. */
	public static void register(Context context, String... senderIds) {
	}
}
