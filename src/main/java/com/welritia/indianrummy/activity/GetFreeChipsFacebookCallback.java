package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;
import com.facebook.FacebookException;
import com.facebook.m;
import com.facebook.share.b_2;

class GetFreeChipsFacebookCallback implements m<b_2.a_2>
{
    final GetFreeChips chips;

    GetFreeChipsFacebookCallback(GetFreeChips chips)
    {
        this.chips = chips;
    }


    /**
     * A successful post can't be repeated: the button is dimmed to 0.6 alpha and disabled, and
     * facebookPostAvailable is cleared.
     */
    public void onSuccess( b_2.a_2 result)
    {
        Logger.log("GetFreeChips", "WWWWWW onSuccess " + result.a());
        chips.updateLoaderProgress(0);
        chips.sendFlagEvent("lfp", 1);
        chips.postButtonContainer.setAlpha(0.6f);
        chips.postButtonContainer.setEnabled(false);
        chips.appSettings.facebookPostAvailable = false;
    }

    /**
     * Cancel and the other override only log.
     */
    public void onCancel()
    {
        Logger.log("GetFreeChips", "WWWWWW onCancel");
    }


    public void a( FacebookException exception)
    {
        Logger.log("GetFreeChips", "WWWWWW onError");
    }
}
