/*
 * Prepares the raw beep sound for an activity. updatePrefs loads it into mediaPlayer only when the
 * system ringer is in normal mode and the app-wide newMsgNotify flag is set.
 */
package com.lorvitra.zhly.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lorvitra.zhly.MyApplication;
import com.lorvitra.zhly.R;

/**
 * 新消息提示音
 */
public class BeepManager {
	private final Activity activity;
	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 铃声为正常模式且开启了新消息提醒时，准备提示音
	 */
	public void updatePrefs() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && MyApplication.newMsgNotify) {
			// The activity's volume keys now adjust the music stream. When the check above fails,
			// mediaPlayer keeps its previous value, which is null before the first successful
			// call.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
		}
	}
}
