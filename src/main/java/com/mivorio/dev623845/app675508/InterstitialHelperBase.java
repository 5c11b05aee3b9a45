/*
 * Base for interstitial-ad helpers. A subclass supplies readiness, loading, showing and a state
 * code, and this class decides when a caller's follow-up action runs relative to the ad.
 * showWithCallback stores the action and, depending on getState() and canShow(), either runs it at
 * once or leaves it for onAdDismissed or onAdFailed. Each of these calls reports to
 * AdHelper.onInterstitialFinished. Static fields shared by all helpers track a paused audio item
 * reported by AudioServiceReceiver.
 */
package com.mivorio.dev623845.app675508;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{
	boolean ready;
	static LocalBroadcastManager broadcastManager;
	static AudioServiceReceiver audioReceiver;
	private Runnable pendingAction;
	static AudioItem pausedAudioItem;
	static boolean audioPaused;
	static Context appContext;

	/**
	 * On a Paused playback change, if audioPaused is set, stores the broadcast's audio item and
	 * clears the flag, so only the first pause after the flag is raised is recorded.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("".equals(intent.getAction())) {
					String changeValue = intent.getStringExtra("");
					switch (AudioPlayback.PlaybackState.valueOf(changeValue)) {
						case Paused: {
							if (audioPaused) {
								InterstitialHelperBase.pausedAudioItem = intent.getParcelableExtra("");
								InterstitialHelperBase.audioPaused = false;
							}
							break;
						}
						default:
							break;
					}
				}
			}
		}
	}

	protected InterstitialHelperBase() { this.ready = true; }

	/**
	 * The action is cleared after it runs, so each stored action runs at most once.
	 */
	private void runPendingAction() {
		if (this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}

	public String getUnitId() {
		return "developer_forgot_about_this_one";
	}

	protected abstract boolean showInterstitial(Activity activity);

	/**
	 * With state BEFORE_SHOW, the action runs at once. If the ad can show and the state is
	 * AFTER_SHOW, it also runs now. If the ad cannot show and the state is not BEFORE_SHOW, it
	 * runs now in place of the ad. In the remaining cases it stays stored for the dismiss or fail
	 * callback. Because running clears it, the BEFORE_SHOW path never runs it twice. Returns
	 * canShow().
	 */
	public final boolean showWithCallback(Runnable callback) {
		this.pendingAction = callback;
		if (getState() == AdState.BEFORE_SHOW) {
			this.runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		boolean success = canShow();
		if (success) {
			if ((this.getState() == AdState.AFTER_SHOW)) {
				this.runPendingAction();
				AdHelper.onInterstitialFinished();
			}
		}
		else if (getState() != AdState.BEFORE_SHOW) {
			this.runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		return success;
	}

	protected abstract boolean isAdReady();

	protected abstract int getState();

	protected abstract boolean canLoad();

	protected abstract boolean canShow();

	protected abstract void load();

	/**
	 * Both dismiss states run the stored action, and the finished signal is sent whatever the
	 * state.
	 */
	protected final void onAdDismissed() {
		if ((this.getState() == AdState.ON_DISMISS) || (this.getState() == AdState.ON_DISMISS_OR_FAIL)) {
			this.runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	/**
	 * Only ON_DISMISS_OR_FAIL runs the action on failure. With ON_DISMISS, the action stays stored
	 * until the next showWithCallback replaces it.
	 */
	protected final void onAdFailed() {
		if (this.getState() == AdState.ON_DISMISS_OR_FAIL) {
			this.runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}
}
