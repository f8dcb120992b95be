// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
}
