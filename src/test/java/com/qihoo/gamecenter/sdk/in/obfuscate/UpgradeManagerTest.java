package com.qihoo.gamecenter.sdk.in.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cyroren.standin.StandInServers;
import com.cyroren.standin.UpdateStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

	private Activity host;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		StandInServers.start();
		// Counters must start at zero for each test, since conditions such as requests(1, 0)
		// compare exact totals.
		UpdateStandIn.reset();
		// the manager's static state outlives the app data that Robolectric makes anew for each test
		Field current = UpgradeManager.class.getDeclaredField("currentVersionCode");
		current.setAccessible(true);
		// The target is null because the field is static.
		current.setInt(null, 0);
		UpgradeManager.checkingUpdate = false;
		host = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = host.getSharedPreferences("com.qihoo.sdk_preferences", 0);
		// Every test starts from the bundled jar, which installBuiltinProCopiesTheAsset shows
		// lands at the path for version 220.
		UpgradeManager.installBuiltinPro(host);
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Each round advances the looper's clock by 100 ms, so 100 rounds make the ten seconds,
		// and sleeps 20 ms of real time so background threads can make progress between checks.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private Callable<Boolean> pref(final String key, final int value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getInt(key, 0) == value;
			}
		};
	}

	private static Callable<Boolean> requests(final int updates, final int downloads) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both totals must equal the targets at the same moment, not merely reach them.
				return UpdateStandIn.getUpdateRequests() == updates && UpdateStandIn.getFileDownloads() == downloads;
			}
		};
	}

	private AlertDialog tipDialog(int version) throws Exception {
		// The first call only starts the check; the dialog is taken from the second call, made
		// once the tip version has been stored.
		UpgradeManager.showUpgradeDialog(host, false, null);
		await(pref("upgrade_tip_version_code", version));
		UpgradeManager.showUpgradeDialog(host, false, null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static CheckBox checkBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		// Depth-first search; returns the first CheckBox found, or null if there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CheckBox box = checkBox(((ViewGroup) view).getChildAt(i));
			if (box != null) {
				return box;
			}
		}
		return null;
	}

	@Test
	public void installBuiltinProCopiesTheAsset() throws Exception {
		InputStream asset = host.getAssets().open("pro.jar");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		for (int n; (n = asset.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		String path = UpgradeManager.getProPath(host);
		assertEquals(FilePaths.getProJarPath(host, 220), path);
		assertArrayEquals(bytes.toByteArray(), Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void tipDialogUpgradesInTheBackgroundForTheNextStart() throws Exception {
		UpdateStandIn.publish(300, "3.0.0", "showtip", "更多关卡");
		AlertDialog dialog = tipDialog(300);
		assertTrue(dialog.isShowing());
		// Nothing is pending while the dialog is up; the download starts only after a button is
		// pressed.
		assertNull(UpgradeInfo.load(host));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(pref("upgrade_sdk_version_code", 300));
		// Applying the pending upgrade moves the pro path from the version 220 jar to the version
		// 300 one.
		assertTrue(UpgradeManager.applyPendingUpgrade(host));
		assertEquals(FilePaths.getProJarPath(host, 300), UpgradeManager.getProPath(host));
	}

	@Test
	public void silentAnswerUpgradesWithNoDialog() throws Exception {
		UpdateStandIn.publish(301, "3.0.1", "silent");
		UpgradeManager.showUpgradeDialog(host, false, null);
		await(pref("upgrade_sdk_version_code", 301));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(UpgradeManager.applyPendingUpgrade(host));
		assertEquals(FilePaths.getProJarPath(host, 301), UpgradeManager.getProPath(host));
	}

	@Test
	public void notNowWithTheBoxTickedKeepsThatVersionFromBeingFetched() throws Exception {
		UpdateStandIn.publish(302, "3.0.2", "showtip");
		AlertDialog dialog = tipDialog(302);
		checkBox(dialog.getWindow().getDecorView()).setChecked(true);
		// With the box ticked, the positive button is the not-now choice; idle runs the work the
		// click posted before the flag is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("ignore_pro_upgrade", false));
		UpgradeManager.showUpgradeDialog(host, false, null);
		// Two update requests, the one from tipDialog and this one, but still no file downloads.
		await(requests(2, 0));
		// The pause gives a late download time to show up before asserting that none happened.
		Thread.sleep(300);
		assertEquals(0, UpdateStandIn.getFileDownloads());
		assertNull(UpgradeInfo.load(host));
	}

	@Test
	public void fileWhoseMd5DoesNotMatchLeavesNothingPending() throws Exception {
		UpdateStandIn.publish(303, "3.0.3", "silent");
		UpdateStandIn.damageResZip(true);
		UpgradeManager.showUpgradeDialog(host, false, null);
		// One update request and two file downloads, then the version's folder must disappear
		// because the damaged zip fails its check.
		await(requests(1, 2));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(FilePaths.getVersionDir(host, 303)).exists();
			}
		});
		assertEquals(0, prefs.getInt("upgrade_sdk_version_code", 0));
		assertFalse(UpgradeManager.applyPendingUpgrade(host));
	}

	@Test
	public void proJarReplacedAfterItsCheckIsNotInstalled() throws Exception {
		File pro = new File(FilePaths.getExternalProJarPath(305));
		pro.getParentFile().mkdirs();
		Files.write(pro.toPath(), "checked".getBytes("UTF-8"));
		String md5 = Md5Util.getFileMd5(pro.getPath());
		new ZipOutputStream(new FileOutputStream(FilePaths.getExternalResZipPath(305))).close();
		// The jar changes after its md5 was taken, so the md5 passed below no longer matches the
		// file and the install must be refused.
		Files.write(pro.toPath(), "replaced".getBytes("UTF-8"));
		UpgradeManager.installDownloadedUpgrade(host, 305, "3.0.5", md5);
		assertEquals(0, prefs.getInt("upgrade_sdk_version_code", 0));
		assertFalse(new File(FilePaths.getProJarPath(host, 305)).exists());
	}

	@Test
	public void clearStateDropsAnAnswerThatArrivesAfterIt() throws Exception {
		UpdateStandIn.publish(304, "3.0.4", "showtip");
		UpgradeManager.showUpgradeDialog(host, false, null);
		// clearState runs right after the request goes out, before the server's answer is handled.
		UpgradeManager.clearState();
		await(requests(1, 0));
		// The pause lets a late answer be handled, so the null below shows it was dropped rather
		// than not yet processed.
		Thread.sleep(300);
		assertNull(UpgradeInfo.load(host));
	}
}
