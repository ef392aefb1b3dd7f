/*
 * Small audio helpers: getMediaInstance creates a MediaPlayer or returns null if construction
 * throws, and muteAudioFocus takes or releases audio focus.
 */
package com.brabefen.zhiancloud.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

/**
   * 
   * 音频焦点相关工具
   * 
   *
   */
  public class MediaUtils {
      
      public static MediaPlayer getMediaInstance(){
          try {
              return new MediaPlayer();
          } catch (Exception e){
              return null;
          }
          
      }
      
      @TargetApi(Build.VERSION_CODES.FROYO)
      public static boolean muteAudioFocus(Context mContext, boolean mute){
          boolean result = false;
          AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
          if(mute){
              // Asks for transient focus on the music stream with no listener; the result is true
              // only if the request is granted.
              result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
          } else {
              // Releases focus that was held without a listener; the result is true when the
              // release reports granted.
              result = am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;    
          }
          return result;
      }
  }
