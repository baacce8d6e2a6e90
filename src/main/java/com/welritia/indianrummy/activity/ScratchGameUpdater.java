package com.welritia.indianrummy.activity;

/**
 * Runs 1200 ms after a losing scratch: ends the round the same way a win or an error does, once
 * the better-luck message has been seen.
 */
class ScratchGameUpdater implements Runnable {
    final ScratchGame scratchGame;

    ScratchGameUpdater(ScratchGame scratchGame) {
        this.scratchGame = scratchGame;
    }

    @Override
    public void run() {
        scratchGame.gameOver = true;
        scratchGame.updatePlayState();
    }
}
