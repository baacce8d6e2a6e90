// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the members the app calls on a
// task the stand-in services hand out (see Tasks).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
