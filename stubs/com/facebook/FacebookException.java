// Stand-in for the Facebook SDK's com.facebook.FacebookException (not served on Maven Central at a usable version);
// only what the app's callbacks call: getMessage.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
