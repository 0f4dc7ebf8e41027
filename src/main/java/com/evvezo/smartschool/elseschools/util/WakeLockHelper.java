package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.os.PowerManager;

abstract public class WakeLockHelper {
	
   private static PowerManager.WakeLock wakeLock;

   public static void acquire(Context ctx) {
     // Releases any previous lock first, so this class holds at most one. A new lock stays held
     // until the next call.
     if (wakeLock != null) wakeLock.release();

     PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
     wakeLock =
       pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
           PowerManager.ON_AFTER_RELEASE,
           "GCM");
     wakeLock.acquire();
   }
 }
