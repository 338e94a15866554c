package com.easy.metaltracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);
        // The wait runs off the main thread so the splash layout can draw during the three
        // seconds.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally means MainActivity starts after the delay even if the
                    // sleep is interrupted, unless home or back has finished the splash meanwhile.
                    if (!isFinishing()) {
                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(i);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause drops the splash from the back stack once MainActivity covers it.
        finish();
    }

}
