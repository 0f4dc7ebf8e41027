package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.os.PowerManager;

abstract public class WakeLockHelper {
	
   private static PowerManager.WakeLock wakeLock;

   public static void acquire(Context ctx) {
     // Releases any previous lock first, so this class holds at most one. A new lock is let go
     // after ten seconds, or at the next call if that comes first.
     if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();

     PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
     wakeLock =
       pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
           PowerManager.ON_AFTER_RELEASE,
           "GCM");
     wakeLock.acquire(10 * 1000);
   }
 }
