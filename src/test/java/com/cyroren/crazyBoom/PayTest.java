/*
 * Tests the pay flow against the servers that StandInServers starts. doSdkPay logs in over HTTP,
 * and the test polls the main looper until the shadow records an error code for product 7. The
 * after hook sets Matrix back to unpaid so a paid answer cannot carry over into the next test.
 */
package com.cyroren.crazyBoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyroren.standin.ShadowCrazyBoom;
import com.cyroren.standin.StandInServers;
import com.qihoopay.insdk.matrix.Matrix;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private crazyBoom game;

	@Before
	public void start() throws Exception {
		StandInServers.start();
		ShadowCrazyBoom.reset();
		game = Robolectric.buildActivity(crazyBoom.class).setup().get();
	}

	@After
	public void unpaid() {
		Matrix.answerPaid(false);
	}

	/** Idles the main looper until the native side hears a pay result, for at most ten seconds. */
	private static int payResult() throws InterruptedException {
		// Up to 100 rounds of 100 ms idling plus 20 ms real sleep, about ten seconds at most, give
		// background HTTP threads time to finish and post back.
		for (int i = 0; i < 100 && ShadowCrazyBoom.payErrorCode == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Every pay result checked here must be for product 7.
		assertEquals(Integer.valueOf(7), ShadowCrazyBoom.payProductId);
		return ShadowCrazyBoom.payErrorCode;
	}

	@Test
	public void payLogsInOverHttpAndEndsUnpaidByDefault() throws Exception {
		game.doSdkPay(true, 6, 7, null);
		assertNotEquals(0, payResult());
		assertEquals("支付结果：状态码 1，支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidAnswerReachesTheGameAndTheLoginIsKept() throws Exception {
		Matrix.answerPaid(true);
		game.doSdkPay(true, 6, 7, null);
		assertEquals(0, payResult());
		ShadowCrazyBoom.reset();
		game.doSdkPay(true, 6, 7, null);
		assertEquals(0, payResult());
		// A single login log entry across two pays means the second pay reused the first login.
		assertEquals(1, ShadowLog.getLogsForTag("doSdkLogin..").size());
	}

	@Test
	public void eachFailedLoginStepEndsInItsCode() throws Exception {
		game.doSdkPay(true, 6, 7, null);
		payResult();
		ShadowCrazyBoom.reset();
		// Each call enters the login chain at one step with a failing value: no code gives 6, no
		// token gives 4, and a token the server never issued gives 5.
		game.onGotAuthorizationCode(null);
		assertEquals(6, payResult());
		ShadowCrazyBoom.reset();
		game.onGotTokenInfo(null);
		assertEquals(4, payResult());
		ShadowCrazyBoom.reset();
		game.onGotTokenInfo(TokenInfo.parseJson("{\"access_token\":\"never-issued\"}"));
		assertEquals(5, payResult());
	}
}
