package com.taltadex.driverapp;

import android.os.CountDownTimer;

/**
 * Countdown for accepting a service.
 */
class ServiceCountdownTimer extends CountDownTimer {
    final MainActivity activity;

    ServiceCountdownTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 4999 ms shows "4".
        this.activity.countDownText.setText("" + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The request is cancelled only when no action is in progress. The alert sound is stopped either way.
        if (!this.activity.actionInProgress) {
            this.activity.cancelServiceRequest();
        }
        this.activity.uiHelper.stopSound();
    }
}
