/*
 * Plays one sound at a time from a URI string, using a MediaPlayer that is created for each
 * playback. The player is released on stop, or when a non-looping track completes. startMusic
 * stops and frees the previous player before building a new one, so playbacks on one instance
 * never overlap.
 */
package com.velrito.maroon.monkey;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

public class PlayMusicUtil {

	private MediaPlayer mMediaPlayer;
	private Context mContext;
	private Handler mHandler;
	
	
	public PlayMusicUtil(Context context) {
		this.mContext = context;
	}
	
	/**
	 * False when no player exists or when isPlaying throws.
	 */
	public boolean isPlay() {
		boolean ret = false;
		try {
			if (mMediaPlayer != null) {
				ret = mMediaPlayer.isPlaying();
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	public void setPersentHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void startMusic(String str, boolean isRecur, int position) {
		Uri sounduri = null;
		if (str != null && !str.equals("")) {
			sounduri = Uri.parse(str);
		}
		stopMusic();
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mContext, sounduri);
			mMediaPlayer.prepare();
			mMediaPlayer.seekTo(position);
			mMediaPlayer.setLooping(isRecur);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stopMusic();
				}
			});
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void stopMusic() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
			} finally {
				// Release runs even if stop throws, and nulling the field makes the next
				// startMusic build a fresh player.
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
	
}
