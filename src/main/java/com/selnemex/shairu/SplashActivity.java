package com.selnemex.shairu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class SplashActivity extends Activity
{
Context CONTEXT = this;
@Override
protected void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_splash);

    // Waits three seconds off the UI thread, then opens the login screen unless the splash has
    // already finished. Because of the finally block, it opens even if the sleep is interrupted.
    Thread logoTimer = new Thread() 
    {

        public void run() 
        {
            try 
            {
                sleep(3000);
            } catch (InterruptedException e) 
            {
                // the login screen is opened in the finally block
            }
            finally 
            {
                if (!SplashActivity.this.isFinishing())
                {
                    Intent intent = new Intent(CONTEXT, LoginActivity.class);               
                    startActivity(intent);
                }
            }
        
        }
    };
    logoTimer.start();

}

@Override
protected void onPause() {
    super.onPause();

    // Finishing on pause removes the splash once login covers it, so Back does not return to it.
    finish();
    }

}
