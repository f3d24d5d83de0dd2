package com.sydetro.photoeditor.ui;

import android.view.animation.Animation;

/**
 * An animation listener for callers that only care about the end: complete() runs when it ends.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        complete();
    }

    public abstract void complete();
}
