/*
 * Maps a sign-in failure reason code to a user-facing message: codes 1 to 3 get specific texts,
 * and any other code gets the generic try-again message.
 */
package c.m.x.a.gpg29;

final class SignInErrorMessages
{
	static String getMessage(int reason)
	{
		switch (reason)
		{
			case 1: return "Sign in with Google Play Games failed. Please check your connection and try again.";
			case 2: return "This game is not set up correctly for Google Play Games services.";
			case 3: return "The license check failed: this game is not licensed to the signed-in account.";
			default: return "There was a problem with sign in.  Please try again later.";
		}
	}
}
