/*
 * Shows the error layout; run is how another activity opens this screen. The retry button starts
 * the main list screen and finishes this one, so pressing back from the list does not return to
 * the error.
 */
package com.unity3d.player.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.listview.MainListViewActivity;

import garvinor.com.livestreaming.mlb.baseball.R;

public class ErrorGameActivity extends Activity {

    public static void run(Activity activity) {
        activity.startActivity(new Intent(activity, ErrorGameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ErrorGameActivity.this, MainListViewActivity.class));
                finish();
            }
        });
    }
}
