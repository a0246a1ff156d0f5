/*
 * Robolectric tests that build the game activity anew for each test after resetting the shadow's
 * recorded state. They drive it through the back key, dialogs, sharing, URLs, ad requests, the
 * offer wall and analytics. Results are read from dialogs, toasts, started intents, the shadow's
 * static fields and log lines under the UMGameAgent tag. Work posted to the main looper runs only
 * when idle() advances it, so each check after an asynchronous step idles first.
 */
package com.cyroren.crazyBoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyroren.crazyBoom.ads.AdManager;
import com.cyroren.standin.ShadowCrazyBoom;

import cn.domob.data.OManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrazyBoomTest {

	private crazyBoom game;

	@Before
	public void start() {
		// The reset runs before building because the shadow's fields are static and would keep
		// values from the previous test.
		ShadowCrazyBoom.reset();
		game = Robolectric.buildActivity(crazyBoom.class).setup().get();
	}

	static void idle() {
		// Runs main-looper tasks that fall due within the next 200 ms of the paused clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static List<String> analyticsLog() {
		List<String> events = new ArrayList<String>();
		// Only the message text is kept, so assertions compare whole messages such as "queued:
		// startLevel 1".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
			events.add(item.msg);
		}
		return events;
	}

	@Test
	public void startPutsTheGameOnScreenWithAdsAndAnalytics() {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The game view must be the first child of the content frame.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// After setup, the activity must be registered as the ad container.
		assertEquals(game, AdManager.adContainer);
		game.analyticsStartLevel("1");
		assertTrue(analyticsLog().contains("queued: startLevel 1"));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button dismisses and the game keeps running; the positive button below must
		// finish the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void shareBoardOffersEveryPlatformAndTellsTheGame() {
		crazyBoom.openShareBoard("我在暴脾气里得了100分", "icon");
		idle();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// Five list rows are expected, and clicking row 3 must report a finished share to the
		// native side.
		assertEquals(5, board.getListView().getAdapter().getCount());
		shadowOf(board).clickOnItem(3);
		assertTrue(ShadowCrazyBoom.shareFinished > 0);
	}

	@Test
	public void openUrlStartsAView() {
		crazyBoom.openURL("http://www.game.example/more");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.game.example/more", started.getDataString());
	}

	private Dialog adShownFor(int platform, int type) {
		Dialog before = ShadowDialog.getLatestDialog();
		game.requestAd(platform, type);
		idle();
		idle();
		Dialog after = ShadowDialog.getLatestDialog();
		// Comparing with the dialog shown before the request separates a new dialog from an old
		// one, and null means none appeared; idling twice lets a second posted step run.
		return after == before ? null : after;
	}

	@Test
	public void requestAdShowsTheInterstitialOfThatPlatformOnly() {
		Dialog admob = adShownFor(1, 1);
		assertNotNull(admob);
		assertTrue(shadowOf(admob).getTitle().toString().contains("AdMob"));
		Dialog domob = adShownFor(2, 1);
		assertNotNull(domob);
		assertTrue(shadowOf(domob).getTitle().toString().contains("Domob"));
		// Type 2 on platform 1, and any type on platform 3, must show nothing.
		assertNull(adShownFor(1, 2));
		assertNull(adShownFor(3, 1));
	}

	@Test
	public void offerWallTurnsCreditedPointsIntoGoldApples() {
		// 30 credited points must become 30 items of package type 0 plus a toast; a second load
		// after the reset, with nothing new credited, must award nothing.
		OManager.creditPoints(30);
		game.loadDomobOfferWall();
		idle();
		assertEquals(Integer.valueOf(0), ShadowCrazyBoom.packageType);
		assertEquals(Integer.valueOf(30), ShadowCrazyBoom.packageCount);
		assertEquals("获得金苹果：30", ShadowToast.getTextOfLatestToast());

		ShadowCrazyBoom.reset();
		game.loadDomobOfferWall();
		idle();
		assertNull(ShadowCrazyBoom.packageCount);
	}

	@Test
	public void analyticsCallsReachTheAgent() {
		game.analyticsFailLevel("2");
		game.analyticsFinishLevel("3");
		game.analyticsPay(6, 600, 2);
		game.analyticsPay(6, "bomb", 2, 300, 2);
		game.analyticsBuy("bomb", 1, 100);
		game.analyticsUse("bomb", 1, 100);
		game.analyticsBonus(50, 3);
		List<String> events = analyticsLog();
		assertTrue(events.contains("queued: failLevel 2"));
		assertTrue(events.contains("queued: finishLevel 3"));
		// Amounts appear in the log as floats, so 6 and 600 read as 6.0 and 600.0.
		assertTrue(events.contains("queued: pay 6.0 coin 600.0 source 2"));
		assertTrue(events.contains("queued: pay 6.0 item bomb x2 price 300.0 source 2"));
		assertTrue(events.contains("queued: buy bomb x1 price 100.0"));
		assertTrue(events.contains("queued: use bomb x1 price 100.0"));
		assertTrue(events.contains("queued: bonus 50.0 trigger 3"));
		game.analyticsFlush();
		List<String> flushed = analyticsLog();
		// Flushing must add a line starting with "sent " after the queued ones.
		assertTrue(flushed.get(flushed.size() - 1).startsWith("sent "));
	}
}
