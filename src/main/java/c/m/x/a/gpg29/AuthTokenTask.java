/*
 * Runs the owner's getAuthToken off the main thread; the token reaches callers only through the
 * events that method sends.
 */
package c.m.x.a.gpg29;

import android.os.AsyncTask;

final class AuthTokenTask extends AsyncTask<Object, Object, Object> {
	private final GamesHandler owner;

	AuthTokenTask(GamesHandler owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		this.owner.getAuthToken();
		return null;
	}
}
