/*
 * A dialog holding only a spinning ProgressBar in a transparent style. Back and outside taps
 * cannot dismiss it, so the code that shows it must dismiss it.
 */
package com.unity3d.player.game.brs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import garvinor.com.livestreaming.mlb.baseball.R;

public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
