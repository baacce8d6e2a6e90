/*
 * Reacts to the free-chips Facebook post. On success it resets the loader, reports the lfp flag to
 * the server, dims and disables the post button and clears facebookPostAvailable in the app
 * settings; cancel and error are only logged.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

class GetFreeChipsFacebookCallback implements FacebookCallback<Sharer.Result>
{
    final GetFreeChips chips;

    GetFreeChipsFacebookCallback(GetFreeChips chips)
    {
        this.chips = chips;
    }


    public void onSuccess( Sharer.Result result)
    {
        Logger.log("GetFreeChips", "WWWWWW onSuccess " + result.getPostId());
        chips.updateLoaderProgress(0);
        chips.sendFlagEvent("lfp", 1);
        // Alpha 0.6 together with setEnabled(false) shows the button greyed out and unclickable.
        chips.postButtonContainer.setAlpha(0.6f);
        chips.postButtonContainer.setEnabled(false);
        chips.appSettings.facebookPostAvailable = false;
    }

    public void onCancel()
    {
        Logger.log("GetFreeChips", "WWWWWW onCancel");
    }


    public void onError( FacebookException exception)
    {
        Logger.log("GetFreeChips", "WWWWWW onError");
    }
}
