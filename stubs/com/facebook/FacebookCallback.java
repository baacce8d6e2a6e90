// Stand-in for the Facebook SDK's com.facebook.FacebookCallback: the result callback of login and the dialogs.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
