/*
 * Updates openTileView around a moving-tile animation: at the start it shows the image of the last
 * tile in openTiles, or goes transparent when the list is empty; at the end movingTileView is
 * hidden and its animation cleared.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import app.model.Tile;

import java.util.Arrays;

class PlayScreenMovingTileAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;

    PlayScreenMovingTileAnimationListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {
        if (playScreen.openTiles.size() > 0) {
            Tile temp = playScreen.openTiles.get(playScreen.openTiles.size() - 1);
            String key = playScreen.getTileImage(temp);
            String[] keyArray = playScreen.tileKeys;
            // The image is found by looking the tile's key up in tileKeys and using the same index
            // in tileImages, so both arrays must stay aligned; an unknown key leaves the view
            // unchanged.
            int index = Arrays.asList(keyArray).indexOf(key);
            if (index != -1) {
                playScreen.openTileView.setBackgroundResource(playScreen.tileImages[index]);
                playScreen.openTileView.setTag(playScreen.tileKeys[index]);
            }
        }
        if (!(playScreen.openTiles.size() > 0)) {
            playScreen.openTileView.setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        if (playScreen.movingTileView.getAnimation() != null) {
            playScreen.movingTileView.clearAnimation();
        }
        playScreen.movingTileView.setVisibility(View.INVISIBLE);
    }

}
