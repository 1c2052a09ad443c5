/*
 * Plays short UI sounds through one MediaPlayer kept in a static field, so each new sound first
 * stops and releases the previous one. playClick and playDelete choose raw resources by name.
 * playWithVolume checks for an activity and the sound setting before handing off to playSound.
 * Listeners on each player release it when it completes or fails.
 */
package ada.Addons;

import android.content.Context;
import android.media.MediaPlayer;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;

public class SoundPlayer {

	/**
	 * Written by the playback code and by the player callbacks; volatile makes each write visible
	 * across threads.
	 */
	private volatile static MediaPlayer player;
	
	public static void playClick() {
		play(ResourceLookup.getRawId(WeatherApp.activity(), "sound_click5"));
	}
	
	public static void play(final int sound) {
		playWithVolume(sound, 1f);
	}
	
	/**
	 * Volume is applied to both channels, from 0 to 1; playDelete uses 0.2 and the other callers
	 * use 1. Any exception or memory error is swallowed, so a sound failure never reaches the
	 * caller.
	 */
	public static void playWithVolume(final int sound, final float volume) {
		try {
			final RootActivity activity = WeatherApp.activity();
			if (activity == null) {
				return;
			}
			if (!AppSettings.isSoundEnabled(activity)) {
				return;
			}
			playSound(activity, sound, volume);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
    public static void playSound(Context context, int resId, float volume) {
		// Stops the previous sound even when the checks below then skip playback.
		stopSound();
		
		final RootActivity activity = WeatherApp.activity();
		try {
			//if screen OFF, do not play sound
			if (WeatherUtils.isDisplayOff(activity)) {
				return;
			}
			MediaPlayer local = MediaPlayer.create(activity, resId);
			// create returns null when the resource can't be loaded, and in that case no player is
			// kept.
			if (local == null) {
				return;
			}
			player = local;

			// Full volume is the player's default, so volume is set only when it differs.
			if (volume != 1f) {
				local.setVolume(volume, volume);
			}
			
			local.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();					
				}
			});
			
			// Each player releases itself when it completes or fails, and clears the kept
			// reference if it is still the current one.
			local.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (player == mp) {
						player = null;
					}
					mp.release();
					stopSound();
				}
			});
			
			local.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (player == mp) {
						player = null;
					}
					mp.release();
					// Returning false reports the error as not handled.
					return false;
				}
			});
			
			// create() hands back a prepared player, so it can start at once (prepareAsync would
			// throw here).
			local.start();
 
        } catch (Exception e) {

	    } catch (OutOfMemoryError e) {
	    }
	}

	public static void playDelete() {
		playWithVolume(ResourceLookup.getRawId(WeatherApp.activity(), "sound_delete3"), 0.2f);
	}
	
	/**
	 * Releases and forgets the current player, if any. The completion listener is cleared before
	 * release, and errors are swallowed so callers can call this at any time.
	 */
	public static void stopSound() {
    	try{
    		if (player != null) {
    			player.setOnCompletionListener(null);
	    		player.release();
	    		player = null;
	    	}
       } catch (Exception e) {

       } catch (OutOfMemoryError e) {
        }
    }
	
}
