/*
 * Shows the splash layout for a fixed wait, then opens MainActivity and finishes itself. A
 * background thread does the wait. A touch wakes it early through notifyAll on the same thread
 * object it waits on, and a back press interrupts it. The thread's finally block starts
 * MainActivity however the wait ends.
 */
package com.evvezo.smartschool.elseschools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.evvezo.smartschool.elseschools.util.PrefsHelper;
import com.evvezo.smartschool.shivsagar.R;

public class SplashActivity extends Activity {
    /**
     * Milliseconds, used both for the wait before MainActivity starts and for the sleep after it.
     */
    protected int _splashTime = 1500;
    private Thread splashThread;
    PrefsHelper sessionManager;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a 32-bit RGBA window surface, so the splash layout is drawn at full color
        // depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }//end onAttachedToWindow

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        sessionManager = new PrefsHelper(SplashActivity.this);
        splashThread = new Thread() {
            @Override
            public void run() {
                Intent intent;
                try {
                    // Inside run, this is the thread itself, so this lock is the same object that
                    // onTouchEvent locks and notifies.
                    synchronized (this) {
                        wait(_splashTime);
                    }
                } catch (InterruptedException interruptedexception) {
                    // back press interrupts the wait; go on to the main screen
                } finally {
                    intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                try {
                    sleep(_splashTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();
    }//end onCreate

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Only the finger-down event cuts the wait short, and every touch is reported as handled
        // by returning true.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashThread) {
                splashThread.notifyAll();
            }
        }
        return true;
    }//end onTouchEvent

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            splashThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end onBackPressed

}//end class
