/*
 * Pauses the radio service while a call is ringing or active and resumes it on idle, but only if
 * the radio was playing when the call started.
 */
package com.uc.rd907fmradio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    private PlayerActivity activity;
    /**
     * Set by ringing or off-hook when the radio was playing. It stays set through a
     * ringing-then-off-hook sequence and is cleared only after the resume on idle.
     */
    private boolean resumeOnIdle =false;
    public CallStateListener(PlayerActivity activity){
    this.activity=activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state==TelephonyManager.CALL_STATE_RINGING){
            if (activity.isRadioPlaying()){
                resumeOnIdle=true;
            }
            activity.radioService.pause();
        }
        if (state==TelephonyManager.CALL_STATE_IDLE){
            if (resumeOnIdle){
                activity.radioService.resume();
                resumeOnIdle=false;
            }
        }
        if (state==TelephonyManager.CALL_STATE_OFFHOOK){
            if (activity.isRadioPlaying()){
                resumeOnIdle=true;
            }
            activity.radioService.pause();
        }

        super.onCallStateChanged(state, incomingNumber);
    }
}
