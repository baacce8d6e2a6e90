/*
 * Moves the buddies chat list to its last row; with 5 adapter items it selects index 4.
 */
package com.welritia.indianrummy.activity;

class BuddiesScrollRunnable implements Runnable
{
    final Activity_Buddies buddies;

    BuddiesScrollRunnable(Activity_Buddies buddies)
    {
        this.buddies = buddies;
    }


    public void run()
    {
        buddies.chatMessages.setSelection(buddies.dataHelper.getCount() - 1);
    }
}
