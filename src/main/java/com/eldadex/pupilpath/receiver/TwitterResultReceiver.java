/*
 * Listens for tweet composer upload broadcasts and shows a short toast saying whether the tweet
 * succeeded or failed; any other action is ignored.
 */
package com.eldadex.pupilpath.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;

public class TwitterResultReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
      // The toast uses the application context from MainApp, not the context passed to the
      // receiver.
      Toast.makeText(MainApp.getContext(), R.string.tweet_succeed, Toast.LENGTH_SHORT).show();
    } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
      Toast.makeText(MainApp.getContext(), R.string.tweet_failed, Toast.LENGTH_SHORT).show();
    }
  }

}
