// Stand-in for the chat SDK's EMConnectionListener: told (on a worker thread) when the login is lost.
package com.easemob;

public interface EMConnectionListener {
	/** The account logged in elsewhere. */
	int CONFLICT = 1;

	void onDisconnected(int error);
}
