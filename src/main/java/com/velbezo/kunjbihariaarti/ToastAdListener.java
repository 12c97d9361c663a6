/*
 * Shows or hides the banner on the hosting PlayAudioActivity as ad events arrive: visible when an
 * ad loads or opens, gone when loading fails. The constructor's context must be a
 * PlayAudioActivity, or those callbacks throw ClassCastException.
 */
package com.velbezo.kunjbihariaarti;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    public ToastAdListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {
    	((PlayAudioActivity) mContext).mAdView.setVisibility(View.VISIBLE); 
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        ((PlayAudioActivity) mContext).mAdView.setVisibility(View.GONE); 
    }

    @Override
    public void onAdOpened() {
        ((PlayAudioActivity) mContext).mAdView.setVisibility(View.VISIBLE); 
    }
    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
