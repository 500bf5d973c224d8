/*
 * Robolectric tests that drive the soundboard only through synthetic touch events and calls to
 * step(). They check the player's fields and drawn pixels, the sound pool's recorded playbacks,
 * the activities, dialogs and toasts it starts, and the "InterstitialAd" log tag that show()
 * writes to.
 */
package com.lorsavio.dubstepringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.Settings;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

// A 480x800 screen: sound icon i of the board shown is centred at (88 + 152 * (i % 3), 278 + 121 * (i / 3)).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Dubstep_Music_RingtonesTest {

	/**
	 * Built once per test; launch() runs it through create, start and resume with setup().
	 */
	ActivityController<Dubstep_Music_Ringtones> controller = Robolectric.buildActivity(Dubstep_Music_Ringtones.class);
	Dubstep_Music_Ringtones activity;
	Ringtones_Player player;
	/**
	 * Same 480x800 size as the geometry in the class comment; launch() draws the board into it
	 * before any test reads pixels.
	 */
	Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

	@Before
	public void launch() {
		activity = controller.setup().get();
		player = activity.player;
		Canvas canvas = new Canvas(screen);
		player.Draw(canvas);
		player.Draw(canvas);
	}

	void touch(int action, int x, int y) {
		// downTime is 0 and eventTime is the current uptime; the player itself is passed as the
		// touched view.
		player.onTouch(player, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touchSound(int action, int i) {
		// Worked example: i = 4 gives (88 + 152 * 1, 278 + 121 * 1) = (240, 399), the middle icon
		// of a three-column grid.
		touch(action, 88 + 152 * (i % 3), 278 + 121 * (i / 3));
	}

	void tapSound(int i) {
		touchSound(MotionEvent.ACTION_DOWN, i);
		touchSound(MotionEvent.ACTION_UP, i);
	}

	/**
	 * Robolectric's shadow of the player's pool, which records each playback with its resource id
	 * and volume.
	 */
	ShadowSoundPool pool() {
		return shadowOf(player.sp);
	}

	@Test
	public void launchShowsTheSoundboard() {
		assertSame(player, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(player.initialised);
		assertEquals(0, player.currentboard);
		// The centre of icon 0 and the point at x 164, midway to icon 1, must show different
		// colours.
		assertEquals(0xffd97f01, screen.getPixel(88, 278));
		assertEquals(0xff2b2b2b, screen.getPixel(164, 278));
	}

	@Test
	public void tapPlaysTheSoundAtTheCurrentVolume() {
		tapSound(4);
		// Icon 4 of board 0 plays dubstep_5, at volume 1.0 while the player's volume is at its
		// starting value.
		assertEquals(1, pool().getResourcePlaybacks(R.raw.dubstep_5).size());
		assertEquals(1f, pool().getResourcePlaybacks(R.raw.dubstep_5).get(0).leftVolume, 0f);
		pool().clearPlayed();
		// A tap on the gap between icons 0 and 1 must play no sound of board 0.
		tap(164, 278);
		for (int resid : player.sound_resid[0]) {
			assertFalse(pool().wasResourcePlayed(resid));
		}
	}

	/**
	 * One move only, always at y 300; the 100 step() calls let the board finish sliding before the
	 * test reads xoffset.
	 */
	void swipe(int from, int to) {
		touch(MotionEvent.ACTION_DOWN, from, 300);
		touch(MotionEvent.ACTION_MOVE, to, 300);
		touch(MotionEvent.ACTION_UP, to, 300);
		for (int i = 0; i < 100; i++) {
			player.step();
		}
	}

	@Test
	public void swipeMovesBetweenBoardsAndStopsAtTheEnds() {
		// A 100-pixel drag leaves the board in place, while a 200-pixel drag moves one board and
		// sets xoffset to board * 480.
		swipe(300, 200);
		assertEquals(0, player.currentboard);
		assertEquals(0, player.xoffset);
		swipe(400, 200);
		assertEquals(1, player.currentboard);
		assertEquals(480, player.xoffset);
		tapSound(0);
		// Icon 0 of board 1 maps to dubstep_10, following the nine sounds of board 0.
		assertTrue(pool().wasResourcePlayed(R.raw.dubstep_10));
		swipe(400, 200);
		// The second left swipe from board 2 keeps it there: 960 is the last offset.
		swipe(400, 200);
		assertEquals(2, player.currentboard);
		assertEquals(960, player.xoffset);
		swipe(100, 300);
		swipe(100, 300);
		swipe(100, 300);
		assertEquals(0, player.currentboard);
		assertEquals(0, player.xoffset);
	}

	@Test
	public void volumeBarSetsTheVolumeAndMuteButtonToggles() {
		touch(MotionEvent.ACTION_DOWN, 144, 20);
		touch(MotionEvent.ACTION_MOVE, 144, 20);
		// The bar maps x to volume: 144 gives 25, while 470 and 10 clamp to 100 and 0.
		assertEquals(25f, player.volume, 0.01f);
		touch(MotionEvent.ACTION_MOVE, 470, 20);
		assertEquals(100f, player.volume, 0f);
		touch(MotionEvent.ACTION_MOVE, 10, 20);
		assertEquals(0f, player.volume, 0f);
		touch(MotionEvent.ACTION_MOVE, 144, 20);
		touch(MotionEvent.ACTION_UP, 144, 20);
		tapSound(0);
		// Playback volume is volume / 100, so 25 gives 0.25.
		assertEquals(0.25f, pool().getResourcePlaybacks(R.raw.dubstep_1).get(0).leftVolume, 0.01f);
		// The button at (250, 50) mutes to 0; the next tap brings back 100, not the 25 set before.
		tap(250, 50);
		assertEquals(0f, player.volume, 0f);
		tapSound(1);
		// While muted, a tap plays nothing at all rather than playing at zero volume.
		assertFalse(pool().wasResourcePlayed(R.raw.dubstep_2));
		tap(250, 50);
		assertEquals(100f, player.volume, 0f);
	}

	void longPress(int i) {
		touchSound(MotionEvent.ACTION_DOWN, i);
		// Holds the press for 1001 ms and then steps once, so the player sees a hold of more than
		// a second.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
		player.step();
	}

	@Test
	public void firstLongPressOpensThePermissionsScreen() {
		longPress(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
		PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
		// Makes Settings.System.canWrite return false, so the result handler must open the
		// settings screen.
		shadowOf(permissions.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), permissions.getPackageName(), AppOpsManager.MODE_ERRORED);
		// Clears any queued started activity, so the next read returns only the one started from
		// the result.
		shadowOf(permissions).getNextStartedActivity();
		permissions.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(permissions.isFinishing());
		intent = shadowOf(permissions).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
		assertEquals("package:com.lorsavio.dubstepringtones", intent.getDataString());
	}

	@Test
	public void nextLongPressSetsTheSoundAsRingtoneAlarmOrNotification() throws Exception {
		longPress(4);
		// The first long press opens the permissions screen, so every long press in the loop
		// reaches the dialog.
		touchSound(MotionEvent.ACTION_UP, 4);
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
		String[] messages = {"Ringtone is successfully downloaded", "Alarm is successfully added", "Notification is successfully downloaded"};
		File file = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/dubstep_5.mp3");
		for (int k = 0; k < 3; k++) {
			longPress(4);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Still null before the click, which shows that the button itself sets the default.
			assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, types[k]));
			dialog.getButton(buttons[k]).performClick();
			// Runs the queued main-thread work for the click, including the dialog's dismissal.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			touchSound(MotionEvent.ACTION_UP, 4);
			try (InputStream sound = activity.getResources().openRawResource(R.raw.dubstep_5)) {
				// All three types write the same file, a byte-for-byte copy of the raw resource.
				assertArrayEquals(sound.readAllBytes(), Files.readAllBytes(file.toPath()));
			}
			assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, types[k]));
			assertEquals(messages[k], ShadowToast.getTextOfLatestToast());
			// Deleted each pass, so the next type is checked against a freshly written copy.
			file.delete();
		}
	}

	@Test
	public void interstitialShowsEveryXClicks() {
		int clicks = activity.getResources().getInteger(R.integer.ad_shows_every_X_clicks);
		// clicks - 1 taps cycle through icons 0 to 8 and must log no show; the next tap must log
		// exactly one.
		for (int i = 1; i < clicks; i++) {
			tapSound(i % 9);
		}
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		tapSound(0);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void pauseStopsTheDrawingThreadAndResumeStartsIt() {
		// pause() reaches player.pause() through onPause, which must stop the loop and drop the
		// thread.
		controller.pause();
		assertFalse(player.isRunning);
		assertNull(player.thread);
		controller.resume();
		assertTrue(player.isRunning);
		assertNotNull(player.thread);
	}
}
