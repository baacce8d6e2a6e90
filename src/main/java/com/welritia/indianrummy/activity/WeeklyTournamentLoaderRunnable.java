/*
 * Runnable that logs the given text and then shows the weekly tournament loader with it.
 */
package com.welritia.indianrummy.activity;

import com.welritia.indianrummy.utils.Logger;

class WeeklyTournamentLoaderRunnable implements Runnable
{
    final Activity_WeeklyTournament tournament;
    final String text;

    WeeklyTournamentLoaderRunnable(Activity_WeeklyTournament tournament, String text)
    {
        this.tournament = tournament;
        this.text = text;
    }


    public void run()
    {
        Logger.log("Activity_WeeklyTourname", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+text);
        // Appending an empty string turns a null text into the word "null" instead of passing null
        // on.
        tournament.soundEffects.show(text + "");
    }
}
