/*
 * Wraps the buddies screen's buddy-list request in a Runnable so it can be posted or scheduled.
 */
package com.welritia.indianrummy.activity;

class BuddiesRefreshRunnable implements Runnable
{
    final Activity_Buddies buddies;

    BuddiesRefreshRunnable(Activity_Buddies buddies)
    {
        this.buddies = buddies;
    }


    public void run()
    {
        buddies.requestBuddyList();
    }
}
