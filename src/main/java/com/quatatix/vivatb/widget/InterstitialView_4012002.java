package com.quatatix.vivatb.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quatatix.vivatb.R;

/**
 * Interstitial template 4012002: the image over a card of two fifths of the screen.
 */
public class InterstitialView_4012002 extends InterstitialView_4102001 {

    @Override
    public View createAdView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.tobid_interstitial_4012002, null);
    }
}
