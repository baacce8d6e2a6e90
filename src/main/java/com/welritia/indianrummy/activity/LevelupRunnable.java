package com.welritia.indianrummy.activity;

// Referenced classes of package com.welritia.indianrummy.activity:
//            Activity_New_Levelup

class LevelupRunnable implements Runnable {

    LevelupRunnable(Activity_New_Levelup levelup) {
        this.levelup = levelup;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, so the background is shown before its animation starts.
        levelup.starBackground.setVisibility(0);
        levelup.starBackground.startAnimation(levelup.levelUpAnimation);
    }

    final Activity_New_Levelup levelup;
}
