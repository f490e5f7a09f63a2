/*
 * Receives GCM push messages, raises a launcher badge count for each one and shows a notification
 * that opens Quiz, unless ValuePotion handles the message first. onMessage bumps the shared static
 * counter and broadcasts it, then hands off to showMessage, which downloads an optional image and
 * passes everything to generateNotification. Every notification uses the same ID, so a newer push
 * replaces the one already on screen. The registration and error callbacks only log.
 */
package com.velnero.Quizland;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.valuepotion.sdk.ValuePotion;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService 
{
	/**
	 * Static, so it counts RECEIVE messages across service instances in the process; nothing in
	 * this class lowers or resets it, and it starts again from 0 when the process restarts.
	 */
	static int bcount=0;
   public static final String SEND_ID = "YOUR_GCM_SENDER_ID";
   /**
    * One fixed ID means notify replaces the previous notification instead of adding another.
    */
   private static final int NOTIFICATION_ID = 100;
   
   public GCMIntentService() 
   {
       this(SEND_ID);
   }

   public GCMIntentService(String senderId) 
   {
       super(senderId);
   }

   protected Bitmap loadedImage; // 받은 이미지 저장



   @Override
   protected void onError(Context context, String errorId) 
   {
       Log.d("GCM IS", "on Error " + errorId);
   }

   /**
    * Method called on push notification message receival.
    *
    * @param context application's context.
    * @param intent intent containing message data.
    */
   @Override
   protected void onMessage(Context context, Intent intent) 
   {
       if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
       {
    	   bcount++;
           // Sent after the increment, so the third push received broadcasts badge_count 3 for
           // this package and the Quiz class.
           Intent intentAdd = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
           intentAdd.putExtra("badge_count_package_name", "com.velnero.Quizland");
           intentAdd.putExtra("badge_count_class_name", "com.velnero.Quizland.Quiz");
           intentAdd.putExtra("badge_count", bcount);
           sendBroadcast(intentAdd);
               
      	   
    	   Bundle extras = intent.getExtras();
       	   // treatPushMessage returning true means ValuePotion took the payload itself; only on
       	   // false is the app's own notification shown, while the badge is raised either way.
       	   if(!ValuePotion.treatPushMessage(getApplicationContext(), extras)){
       		   showMessage(context, intent);
       	   }
       }
   }

   private void showMessage(Context context,Intent intent)
   {
      String message = intent.getExtras().getString("msg");
      String title = "Quiz Land";
      String msg_img = intent.getStringExtra("msg_img");
      // Cleared first so that a missing or failed image gives a text-only notification instead of
      // an earlier push's image.
      loadedImage = null;
      try{
      if (msg_img != null && !msg_img.equals("")){
      URL url = new URL(msg_img);
      URLConnection conn = url.openConnection();
      conn.connect();
      BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
      // decodeStream returns null when the bytes are not an image, which also leads to a text-only
      // notification.
      Bitmap bm = BitmapFactory.decodeStream(bis);
      bis.close();
      loadedImage = bm;
      		}
      	}catch (Exception e){
      				// Any failure while downloading is logged, and the notification is still
      				// posted with loadedImage null.
      				Log.d("DEBUGTAG", "Remote Image Exception", e);
      			}
      	generateNotification(context, title , message, R.drawable.icon, loadedImage, Quiz.class);
   }
   

	private static void generateNotification(Context context, String title, String message, int icon, Bitmap banner, Class<?> activityClass) {
		Intent notificationIntent = new Intent(context, activityClass);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the activity,
		// updating it instead of creating a new one.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(icon).setTicker(title).setContentTitle(title).setContentText(message).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);

		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
		style.setBigContentTitle(title);
		style.setSummaryText(message);
		style.bigPicture(banner);
		// BigPictureStyle is attached only when a banner was loaded; otherwise the title and
		// message show as plain text.
		if (banner != null) {
			builder.setStyle(style);
		}
		builder.setContentIntent(intent);
		// Only vibration comes from the defaults; the sound is set on the next line to the default
		// notification tone.
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	} 

   /**
    * Method called on device registered
    *
    * @param context application's context.
    * @param registrationId the device's new registration ID.
    */
   @Override
   protected void onRegistered(Context context, String registrationId) 
   {
       Log.i("GCM IS", "on Registered " + registrationId);
   }

   /**
    * Method called on device un registered.
    *
    * @param context application's context.
    * @param registrationId the device's previous registration ID.
    */
   @Override
   protected void onUnregistered(Context context, String registrationId) 
   {
       Log.i("GCM IS", "on unregistered " + registrationId);
   }

   @Override
   protected boolean onRecoverableError(Context context, String errorId) 
   {
       Log.i("GCM IS", "on recoverable error " + errorId);
       // The base class decides whether the error is retried.
       return super.onRecoverableError(context, errorId);
   }
}
