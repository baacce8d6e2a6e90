/*
 * Builds count slide animations that all move by the same offset for 1000 ms, each starting
 * delayStep ms after the previous one. createAnimations must run before setBounds, which fills the
 * array.
 */
package app.animation;

import android.view.animation.TranslateAnimation;

public class StaggeredSlide {
    public TranslateAnimation[] animations;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public int startDelay = 150;
    public int delayStep = 40;
    public int count = 0;

    public void createAnimations(int count) {
        animations = new TranslateAnimation[count];
        this.count = count;
    }

    public void setBounds(float startX, float endX, float startY, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        for (int i = 0; i < count; i++) {
            animations[i] = new TranslateAnimation(0, endX - startX, 0, endY - startY);
            animations[i].setFillAfter(false);
            animations[i].setDuration(1000);
            animations[i].setStartOffset(startDelay);
            // startDelay is advanced in place: with defaults 150 and 40 and count 3 the offsets
            // are 150, 190 and 230, and a second setBounds call starts at 270.
            startDelay += delayStep;
        }
    }
}
