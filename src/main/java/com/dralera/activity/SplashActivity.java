/*
 * Shows the splash layout for 2.5 seconds, then picks the next screen from the stored "signinview"
 * flag. On first launch it sets the flags and opens SignInActivity with SPLASH; later launches
 * open MainActivity, or NotificationDetailActivity with post_id when fromNotification is set.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dralera.R;
import com.dralera.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    // Holds the pending open, so that leaving or rotating the screen during the wait drops it.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendToMainScreen();
            }
        },2500);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendToMainScreen()
    {
        String signinview=Utils.getStoredString(SplashActivity.this, "signinview");

        Intent intent = null;

        if (signinview!=null && signinview.contentEquals("TRUE"))
        {
            boolean fromNotification = getIntent().getBooleanExtra("fromNotification", false);
            if(fromNotification){
                intent = new Intent(SplashActivity.this, NotificationDetailActivity.class);
                intent.putExtra("post_id", getIntent().getStringExtra("post_id"));
            }else{
                intent = new Intent(SplashActivity.this, MainActivity.class);
            }
        }
        else
        {
            // The flag is written before sign-in opens, so the sign-in screen appears only once
            // even if the user skips it.
            Utils.setStoredString(SplashActivity.this, "signinview", "TRUE");
            Utils.setStoredString(SplashActivity.this, "receivenotification", "TRUE");
            intent = new Intent(SplashActivity.this, SignInActivity.class);
            intent.putExtra("SPLASH", true);
        }

        startActivity(intent);
        finish();
    }
}
