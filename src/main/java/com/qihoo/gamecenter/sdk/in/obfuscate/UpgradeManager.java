/*
 * Keeps a downloadable package, a pro.jar plus a res.zip, up to date in versioned directories.
 * showUpgradeDialog either shows a stored upgrade prompt or sends device and version data to the
 * update service; handleUpdateResponse then stores the offer for that prompt or starts a silent
 * UpgradeThread. downloadUpgrade and downloadWithRetry fetch the files. installDownloadedUpgrade
 * copies, verifies and unpacks them and records a pending version, which applyPendingUpgrade later
 * makes current if the saved modification times still match. installBuiltinPro falls back to the
 * jar bundled in assets, and all state lives in static fields and one shared preferences file.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class UpgradeManager {
	/**
	 * Value of a response's prompt field that makes handleUpdateResponse hold the offer for the
	 * prompt dialog instead of downloading it silently.
	 */
	static String promptShowTip = "showtip";
	/**
	 * Failure limit per URL in downloadWithRetry; with 3, a URL is tried at most three times
	 * before giving up.
	 */
	private static int maxRetryCount = 3;
	/**
	 * How many entries trimExternalVersions keeps in the external base directory.
	 */
	static int keepVersionCount = 3;

	/**
	 * Cached current package version code; 0 means not yet read, so getCurrentVersion loads it
	 * from preferences on first use.
	 */
	private static int currentVersionCode = 0;
	/**
	 * Package-visible flag: set to false when an upgrade is to be presented to the user, true when
	 * handleUpdateResponse starts a silent download.
	 */
	static boolean silentUpgrade = true;
	/**
	 * True while an update request is outstanding, so showUpgradeDialog sends at most one at a
	 * time; cleared by resetCheckingUpdate or when building the request throws.
	 */
	static boolean checkingUpdate = false;
	/**
	 * Last dialog shown, checked so a second call does not put another dialog over one that is
	 * still visible.
	 */
	private static AlertDialog upgradeDialog = null;
	/**
	 * Created lazily by getDownloader and shared by the update request and every file download.
	 */
	private static ProDownloader downloader = null;
	/**
	 * Failure count per download URL for downloadWithRetry; an entry is removed once its URL
	 * succeeds, gives up or throws.
	 */
	private static Hashtable<String, Integer> retryCounts = new Hashtable<String, Integer>();

	// Both files are marked for download unless they exist and match the expected md5.
	static DownloadFileList checkDownloadedFiles(Context aContext, int aVersionCode,
			Map<String, String> aMd5Map, boolean aFromExternal) {
		DownloadFileList aFileList = new DownloadFileList();
		// Keys must match the lower-cased file names that parseMirrorMap stores.
		String aProMd5 = aMd5Map.get("pro.jar");
		String aResMd5 = aMd5Map.get("res.zip");
		String aProPath;
		if (aFromExternal) {
			aProPath = FilePaths.getExternalProJarPath(aVersionCode);
		} else {
			aProPath = FilePaths.getProJarPath(aContext, aVersionCode);
		}
		String aResPath;
		if (aFromExternal) {
			aResPath = FilePaths.getExternalResZipPath(aVersionCode);
		} else {
			aResPath = FilePaths.getResZipPath(aContext, aVersionCode);
		}
		File aProFile = new File(aProPath);
		File aResFile = new File(aResPath);
		// One missing file, missing md5 or mismatch marks both files, so the result is either
		// empty, meaning nothing to fetch, or both names.
		if (!aProFile.exists() || !aResFile.exists() || aProMd5 == null
				|| !aProMd5.equals(Md5Util.getFileMd5(aProPath))
				|| aResMd5 == null
				|| !aResMd5.equals(Md5Util.getFileMd5(aResPath))) {
			aFileList.add("pro.jar");
			aFileList.add("res.zip");
		}
		return aFileList;
	}

	static Map<String, String> getMirrorMap(JSONObject aJsonObject) {
		return parseMirrorMap(aJsonObject);
	}

	/**
	 * Drops the downloader's callback and forgets every retry count; the downloader instance and
	 * the checkingUpdate flag are left as they are.
	 */
	public static void clearState() {
		if (downloader != null) {
			downloader.callback = null;
		}

		retryCounts.clear();
	}

	/**
	 * Shows a stored upgrade prompt, or, when none is stored, starts a background update check; in
	 * that second case aCallback gets onFinished(null) at once, before any response arrives.
	 */
	public static void showUpgradeDialog(Activity activity, boolean aFullScreen,
			IDispatcherCallback aCallback) {
		UpgradeInfo aUpgradeInfo = UpgradeInfo.load(activity);
		if (aUpgradeInfo != null) {
			// A stored prompt is used only while the recorded built-in markers equal 220 and 180;
			// otherwise it is cleared and the callback finishes.
			if ((!isDefaultVersion(activity))) {
				// If the activity is finishing or a dialog is already visible, nothing is shown
				// and aCallback is not invoked.
				if (!activity.isFinishing())
					if ((upgradeDialog == null) || (!upgradeDialog.isShowing())) {
						silentUpgrade = false;

						int aVersionCode = aUpgradeInfo.versionCode;
						String aVersionName = aUpgradeInfo.versionName;
						JSONObject aData = aUpgradeInfo.data;

						// 6dp converted to pixels for this device, used as the title's top and
						// bottom padding.
						int aNormalSpace = SdkUtils.dip2px(activity, 6.0F);
						LinearLayout aDialogTitleView = new LinearLayout(
								activity);
						aDialogTitleView
								.setLayoutParams(new LinearLayout.LayoutParams(
										MATCH_PARENT, WRAP_CONTENT));
						aDialogTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
						aDialogTitleView.setOrientation(LinearLayout.VERTICAL);
						aDialogTitleView.setPadding(0, aNormalSpace, 0,
								aNormalSpace);
						// Stays null if the label lookup fails, and the title then reads with the
						// word null between the brackets.
						String aAppName = null;
						try {
							PackageManager aPm = activity.getPackageManager();
							aAppName = aPm
									.getPackageInfo(activity.getPackageName(), 0).applicationInfo
									.loadLabel(aPm).toString();
						} catch (Exception aE) {
						}
						TextView aTitleTextView = new TextView(activity);
						aTitleTextView
								.setLayoutParams(new LinearLayout.LayoutParams(
										WRAP_CONTENT, WRAP_CONTENT));
						aTitleTextView.setText("《" + aAppName + "》" + "升级提示");
						aTitleTextView.setSingleLine();
						aTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
						aTitleTextView.setTextColor(activity.getResources()
								.getColor(
										android.R.color.primary_text_dark));
						aDialogTitleView.addView(aTitleTextView);
						long aPackageSize = 0L;
						try {
							// The size field is multiplied by 1024 before formatting, so 2048
							// becomes 2097152; a missing or non-numeric size shows as 0.
							aPackageSize = aData.getLong("size") * 1024L;
						} catch (Exception aE) {
						}
						TextView aPackageSizeTextView = new TextView(activity);
						aPackageSizeTextView
								.setLayoutParams(new LinearLayout.LayoutParams(
										WRAP_CONTENT, WRAP_CONTENT));
						aPackageSizeTextView.setText("升级包大小("
								+ SdkUtils.formatSize(aPackageSize) + ")");
						aPackageSizeTextView.setSingleLine();
						aPackageSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
						aPackageSizeTextView
								.setTextColor(activity
										.getResources()
										.getColor(
												android.R.color.secondary_text_dark));
						aDialogTitleView.addView(aPackageSizeTextView);
						TextView aTipTextView = new TextView(activity);
						aTipTextView
								.setLayoutParams(new LinearLayout.LayoutParams(
										WRAP_CONTENT, WRAP_CONTENT));
						aTipTextView.setText("(下次启动应用时生效)");
						aTipTextView.setSingleLine();
						aTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
						aTipTextView.setTextColor(activity.getResources()
								.getColor(
										android.R.color.secondary_text_dark));
						aDialogTitleView.addView(aTipTextView);

						LinearLayout aContentLayout = new LinearLayout(activity);
						// In full-screen mode the content fills the dialog height; otherwise it
						// wraps its children.
						if (aFullScreen) {
							aContentLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											MATCH_PARENT, MATCH_PARENT));
						} else {
							aContentLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											MATCH_PARENT, WRAP_CONTENT));
						}
						aContentLayout.setOrientation(LinearLayout.VERTICAL);

						ScrollView aFeatureScrollView = new ScrollView(activity);

						StringBuilder aFeatureBuilder = new StringBuilder();
						// Each entry of the feature array becomes one line; if the array is
						// missing or an entry fails, the text keeps the lines gathered so far.
						try {
							JSONArray aFeatureJsonArray = aData
									.getJSONArray("feature");
							int aArrayLength = aFeatureJsonArray.length();
							for (int j = 0; j < aArrayLength; ++j) {
								aFeatureBuilder.append(
										aFeatureJsonArray.getString(j))
										.append("\n");
							}
						} catch (Exception aE) {
						}
						int aPadding = SdkUtils.dip2px(activity, 15.0F);
						int aPaddingTopBottom = SdkUtils.dip2px(activity, 10.0F);
						int aFeatureLineSpacing = SdkUtils.dip2px(activity, 3.0F);
						aContentLayout.setPadding(aPadding,
								aPaddingTopBottom, aPadding, 0);
						LinearLayout.LayoutParams aFeatureLayoutParams = new LinearLayout.LayoutParams(
								MATCH_PARENT, WRAP_CONTENT);
						// Weight 1 gives the scroll view whatever height the checkbox leaves.
						aFeatureLayoutParams.weight = 1.0F;

						TextView aFeatureTextView = new TextView(activity);
						aFeatureTextView.setText(aFeatureBuilder.toString());
						aFeatureTextView.setLineSpacing(aFeatureLineSpacing,
								1.0F);
						aFeatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
						aFeatureTextView
								.setTextColor(activity
										.getResources()
										.getColor(
												android.R.color.secondary_text_dark));
						aFeatureScrollView.addView(aFeatureTextView);
						// The checkbox is not read in this method; only the button listeners that
						// receive it can see its state.
						CheckBox aTipCheckBox = new CheckBox(activity);
						aTipCheckBox.setText("不再提示本次升级");
						aTipCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
						aTipCheckBox.setTextColor(activity
								.getResources()
								.getColor(
										android.R.color.secondary_text_dark));
						aTipCheckBox.setDuplicateParentStateEnabled(true);

						aContentLayout.addView(aFeatureScrollView,
								aFeatureLayoutParams);
						aContentLayout.addView(aTipCheckBox);
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(
								activity);
						aBuilder.setCustomTitle(aDialogTitleView);
						aBuilder.setView(aContentLayout);
						// Each button listener gets the checkbox, the activity, the version code
						// and aCallback; the negative one also gets the version name and package
						// data.
						aBuilder.setPositiveButton("下次再说",
								new PositiveClickListener(aTipCheckBox,
										activity, aVersionCode, aCallback));
						aBuilder.setNegativeButton("后台升级",
								new NegativeClickListener(aTipCheckBox,
										activity, aVersionCode, aVersionName,
										aData, aCallback));
						// Cancelling the dialog, for example with the back key, goes to
						// CancelListener with the same callback.
						aBuilder.setOnCancelListener(new CancelListener(
								aCallback));
						aBuilder.setCancelable(true);
						upgradeDialog = aBuilder.create();
						upgradeDialog.show();
						// Reported and cleared only after the dialog is on screen.
						UpgradeReporter.getInstance().report();
						UpgradeInfo.clear(activity);
					}
			} else {
				UpgradeInfo.clear(activity);
				if (aCallback != null) {
					aCallback.onFinished(null);
				}
			}
		} else {
			// A new UpgradeCallback is built on every call, even when a request is already in
			// flight and it goes unused.
			UpgradeCallback aCheckUpdateCallback = new UpgradeCallback(activity);
			try {
				if (!checkingUpdate) {
					// The flag is set before the request is built; if any step below throws, the
					// catch resets it.
					checkingUpdate = true;
					JSONObject aDeviceJSONObject = new JSONObject();
					aDeviceJSONObject
							.put("appkey", Matrix.getAppKey(activity));

					String aImei = SdkUtils.getImei(activity);
					// An empty IMEI falls back to another device id before encoding.
					if (TextUtils.isEmpty(aImei)) {
						aImei = SdkUtils.getFallbackDeviceId(activity);
					}
					aDeviceJSONObject.put("ver", "1");
					aDeviceJSONObject.put("imei",
							ImeiEncoder.getInstance().encode(aImei));
					// Screen size is sent as width then height joined by a comma, e.g. 720,1280.
					aDeviceJSONObject.put("screen", ScreenInfo.width + ","
							+ ScreenInfo.height);
					aDeviceJSONObject.put("product", Build.PRODUCT);
					aDeviceJSONObject.put("sdk",
							String.valueOf(Build.VERSION.SDK_INT));

					// The in block carries this SDK's own fixed version; the outs array carries
					// the installed package's current name and code.
					JSONObject aInSdkJSONObject = new JSONObject();
					aInSdkJSONObject.put("version_name", "0.7.8");
					aInSdkJSONObject.put("version_code", String.valueOf(180));
					aDeviceJSONObject.put("in", aInSdkJSONObject);

					JSONArray aOutsJSONArray = new JSONArray();

					JSONObject aOutSdkJSONObject0 = new JSONObject();
					SharedPreferences aSharedPreferences = activity
							.getSharedPreferences("com.qihoo.sdk_preferences",
									Context.MODE_PRIVATE);
					aOutSdkJSONObject0.put("version_name",
							aSharedPreferences.getString(
									"current_pro_vername", "1.0.0"));
					// Taken from getCurrentVersion, so it is 220 when nothing is recorded.
					aOutSdkJSONObject0.put("version_code",
							String.valueOf(getCurrentVersion(activity)));
					aOutSdkJSONObject0.put("project", "pro");
					aOutsJSONArray.put(0, aOutSdkJSONObject0);
					aDeviceJSONObject.put("outs", aOutsJSONArray);

					// The whole device JSON travels as a single form field named mobileInfo.
					ArrayList<BasicNameValuePair> aNameValuePairs = new ArrayList<BasicNameValuePair>();
					aNameValuePairs.add(new BasicNameValuePair("mobileInfo",
							aDeviceJSONObject.toString()));

					ProDownloader aProDownloader = getDownloader(activity);
					// The endpoint is built by filling the {api} placeholder of the template with
					// update.
					String aUpdateApi = "https://openapi.360.cn/qomsdk/{api}.json".replace(
							"{api}", "update");
					// The callback is set on the shared downloader before the request thread
					// starts, so it is in place when the request runs.
					aProDownloader.callback = aCheckUpdateCallback;
					DownloadListener aDownloadListener = new DownloadListener(
							aProDownloader);
					// The request runs on its own thread, and DownloadListener wraps the same
					// downloader.
					new HttpRequestThread(aProDownloader, aUpdateApi,
							aNameValuePairs, aDownloadListener).start();
				}
			} catch (Exception aE) {
				checkingUpdate = false;
				aE.printStackTrace();
			}
			if (aCallback != null)
				aCallback.onFinished(null);
		}
	}

	// Copies the downloaded pro.jar from external storage into the app directory and unpacks its resources.
	static void installDownloadedUpgrade(Context aContext, int aVersionCode,
			String aVersionName, String aProMd5) {
		// The version directory is the base directory path with the version code appended; it is
		// created when absent so the copy has a target.
		File aVersionDir = new File(FilePaths.getBaseDir(aContext) + aVersionCode);
		if (!aVersionDir.exists()) {
			aVersionDir.mkdirs();
		}
		File aProFile = new File(FilePaths.getProJarPath(aContext, aVersionCode));
		// An existing pro.jar for the same version is removed before copying.
		if (aProFile.exists()) {
			aProFile.delete();
		}
		// Installation goes on only if the copy succeeded and the copied file's md5 equals
		// aProMd5; otherwise the whole version directory is deleted.
		if (SdkUtils.copyFile(new File(FilePaths.getExternalProJarPath(aVersionCode)),
				aProFile) && aProMd5.equals(Md5Util.getFileMd5(aProFile.getPath()))) {
			// The jar's modification time is saved together with the res directory's time;
			// applyPendingUpgrade later accepts the upgrade only if both still report these exact
			// values.
			long aProLastModify = aProFile.lastModified();
			// With true, unpackPro reads res.zip from external storage into this version's res
			// directory.
			if (unpackPro(aContext, aVersionCode, true)) {
				savePendingUpgrade(aContext, aVersionCode, aVersionName,
						new File(FilePaths.getResDir(aContext, aVersionCode))
								.lastModified(), aProLastModify);
				UpgradeReporter.getInstance().report();
			} else {
				SdkUtils.deleteFile(aVersionDir);
			}
		} else {
			SdkUtils.deleteFile(aVersionDir);
		}
	}

	/**
	 * Records a version code and whether it is to be ignored; in handleUpdateResponse a prompt
	 * offer with the same code and the flag true is skipped entirely.
	 */
	static void saveIgnoreUpgrade(Context aContext, int aVersionCode,
			boolean aIgnore) {
		SharedPreferences.Editor aEditor = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit();
		aEditor.putInt("ignore_pro_vercodea", aVersionCode);
		aEditor.putBoolean("ignore_pro_upgrade", aIgnore);
		aEditor.commit();
	}

	// Downloads every listed address to external storage when there is room, otherwise to the app directory.
	static void downloadUpgrade(Context aContext, DownloadFileList aFileList,
			int aVersionCode, String aVersionName, JSONObject aData) {
		long aPackageSize = 0L;
		try {
			// Same size rule as the dialog: the size field times 1024 is the space required, and a
			// missing size asks for 0.
			aPackageSize = aData.getLong("size") * 1024L;
		} catch (Exception aE) {
		}
		boolean aUseExternal;
		// External storage is chosen only when it is mounted and SdkUtils reports enough free
		// space; the choice is also passed to DownloadFinishTask.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& SdkUtils.hasEnoughSpace(aPackageSize)) {
			aUseExternal = true;
		} else {
			aUseExternal = false;
		}
		String aDownloadDir;
		if (aUseExternal) {
			aDownloadDir = FilePaths.getExternalVersionDir(aVersionCode);
		} else {
			aDownloadDir = FilePaths.getVersionDir(aContext, aVersionCode);
		}
		File aDir = new File(aDownloadDir);
		// Any earlier download for this version is wiped first, so files from a previous attempt
		// are not mixed in.
		if (aDir.exists()) {
			SdkUtils.deleteFile(aDir);
		}
		// One DownloadFinishTask is shared by all addresses, and downloadWithRetry runs it once
		// per address, so two addresses run it twice.
		DownloadFinishTask aFinishTask = new DownloadFinishTask(aFileList,
				aContext, aVersionCode, aData, aUseExternal, aVersionName,
				aDownloadDir);
		try {
			JSONArray aAddresses = aData.getJSONArray("addresses");
			// A malformed entry throws and ends the loop, and addresses before it have already
			// been handled; names are lower-cased to match parseMirrorMap's keys.
			for (int j = 0; j < aAddresses.length(); j++) {
				String aUrl = aAddresses.getJSONObject(j).getString("url");
				String aMd5 = aAddresses.getJSONObject(j).getString("md5");
				downloadWithRetry(aContext, aUrl, aDownloadDir, aAddresses
						.getJSONObject(j).getString("name").toLowerCase(),
						aMd5, aFinishTask);
			}
		} catch (Exception aE) {
		}
	}

	// Retries a failed download until maxRetryCount is reached; aOnFinish runs once either way.
	static void downloadWithRetry(Context aContext, String aUrl, String aDir,
			String aFileName, String aMd5, Runnable aOnFinish) {
		try {
			// The first call for a URL starts its count at 0.
			if (!retryCounts.containsKey(aUrl)) {
				retryCounts.put(aUrl, 0);
			}
			// Trace with maxRetryCount 3: counts 0, 1 and 2 each allow one attempt and the call at
			// 3 gives up, so three attempts come before aOnFinish runs.
			if (retryCounts.get(aUrl) >= maxRetryCount) {
				retryCounts.remove(aUrl);
				aOnFinish.run();
			} else {
				UpgradeLogger.logDownloadStart();
				// The downloader's boolean result decides between finishing and retrying.
				if (getDownloader(aContext).download(aUrl, aDir, aFileName)) {
					retryCounts.remove(aUrl);
					aOnFinish.run();
				} else {
					// The retry is a recursive call; if clearState emptied the table meanwhile,
					// the count is null, nothing more is tried and aOnFinish does not run.
					Integer aRetryCount = retryCounts.get(aUrl);
					if (aRetryCount != null) {
						retryCounts.put(aUrl, aRetryCount.intValue() + 1);
						downloadWithRetry(aContext, aUrl, aDir, aFileName,
								aMd5, aOnFinish);
					}
				}
			}
		} catch (Exception aE) {
			// Any exception is final: the entry is dropped and aOnFinish still runs.
			UpgradeLogger.logDownloadError();
			retryCounts.remove(aUrl);
			aOnFinish.run();
		}
	}

	/**
	 * Acts on the update server's reply in one of three ways: does nothing, stores the offer for
	 * the prompt dialog, or starts a background UpgradeThread.
	 */
	static void handleUpdateResponse(Context aContext, JSONObject aResponse) {
		try {
			// A missing update, projects or pro key throws JSONException, which the catch prints,
			// so processing just stops.
			if (aResponse != null && !"no".equals(aResponse.getString("update"))) {
				JSONObject aProjects = aResponse.getJSONObject("projects");
				if (aProjects != null) {
					JSONObject aPro = aProjects.getJSONObject("pro");
					if (aPro != null && !"no".equals(aPro.getString("update"))) {
						int aVersionCode = aPro.getInt("version_code");
						String aVersionName = aPro.getString("version_name");
						String aPrompt = aPro.getString("prompt");
						// Only a positive code that differs from the current one and has a name is
						// acted on; with current 220, an offered 230 proceeds and an offered 220
						// does not.
						if (aVersionCode > 0
								&& aVersionCode != getCurrentVersion(aContext)
								&& aVersionName != null) {
							if (promptShowTip.equals(aPrompt)) {
								UpgradeReporter.getInstance().report();
								SharedPreferences aSharedPreferences = aContext
										.getSharedPreferences(
												"com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
								int aIgnoreVersionCode = aSharedPreferences
										.getInt("ignore_pro_vercodea", 0);
								boolean aIgnoreUpgrade = aSharedPreferences
										.getBoolean("ignore_pro_upgrade", false);
								silentUpgrade = false;
								// With ignored code 230, an offered 230 with the flag false
								// downloads straight away and with the flag true does nothing; an
								// offered 240 is stored for the dialog.
								if (aVersionCode == aIgnoreVersionCode) {
									if (!aIgnoreUpgrade) {
										startUpgradeThread(aContext, aVersionCode,
												aVersionName, aPro);
									}
								} else {
									// store the upgrade so the tip dialog can show it
									UpgradeInfo aInfo = new UpgradeInfo();
									aInfo.versionCode = aVersionCode;
									aInfo.versionName = aVersionName;
									aInfo.data = aPro;
									SharedPreferences.Editor aEditor = aContext
											.getSharedPreferences(
													"com.qihoo.sdk_preferences",
													Context.MODE_PRIVATE).edit();
									aEditor.putInt("upgrade_tip_version_code",
											aInfo.versionCode);
									aEditor.putString("upgrade_tip_version_name",
											aInfo.versionName);
									aEditor.putString("upgrade_tip_data",
											aInfo.data.toString());
									aEditor.commit();
								}
							} else {
								// Any other prompt value means a silent upgrade: it is reported
								// and downloaded without asking.
								silentUpgrade = true;
								UpgradeReporter.getInstance().report();
								startUpgradeThread(aContext, aVersionCode,
										aVersionName, aPro);
							}
						}
					}
				}
			}
		} catch (JSONException aE) {
			aE.printStackTrace();
		}
	}

	/**
	 * Deletes plain files whose names start with webview in any letter case, such as WebView.db;
	 * subdirectories with such names are kept.
	 */
	private static void deleteWebviewDatabases(File aDataBaseDirectory) {
		String[] aFileNames = aDataBaseDirectory.list();
		for (String aFileName : aFileNames) {
			if ("webview".regionMatches(true, 0, aFileName, 0, "webview".length())) {
				File aWebviewFile = new File(aDataBaseDirectory, aFileName);
				if (!aWebviewFile.isDirectory()) {
					aWebviewFile.delete();
					UpgradeLogger.logDeleteResult();
				}
			}
		}
	}

	/**
	 * Promotes a pending upgrade saved by savePendingUpgrade to the current version and returns
	 * true only when that happens.
	 */
	public static boolean applyPendingUpgrade(Context aContext) {
		boolean aResult = false;
		SharedPreferences aSharedPreferences = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		int aUpgradeVC = aSharedPreferences.getInt("upgrade_sdk_version_code",
				0);
		String aUpgradeVN = aSharedPreferences.getString(
				"upgrade_sdk_version_name", null);
		// Nothing happens when no pending code is stored, when it equals the current version, or
		// when it has no name.
		if ((aUpgradeVC > 0) && (aUpgradeVC != getCurrentVersion(aContext))
				&& (aUpgradeVN != null)) {
			boolean aIsUpgradeValid = false;
			// The upgrade counts as intact only when the markers match and both the jar and the
			// res directory exist with the exact times saved at install; a saved 1000 against a
			// file now reporting 1200 fails.
			if (!isDefaultVersion(aContext)) {
				SharedPreferences aSp = aContext.getSharedPreferences(
						"com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
				long aUpgradeProLastModify = aSp.getLong(
						"upgrade_pro_lastmodify", -1L);
				long aUpgradeResLastModify = aSp.getLong(
						"upgrade_res_lastmodify", -1L);
				File aUpgradeProFile = new File(FilePaths.getProJarPath(
						aContext, aUpgradeVC));
				File aUpgradeResFile = new File(FilePaths.getResDir(
						aContext, aUpgradeVC));
				if ((aUpgradeProFile.exists())
						&& (aUpgradeResFile.exists())
						&& (aUpgradeProLastModify == aUpgradeProFile
								.lastModified())
						&& (aUpgradeResLastModify == aUpgradeResFile
								.lastModified()))
					aIsUpgradeValid = true;
			}
			if (aIsUpgradeValid) {
				long aProLastModify = aSharedPreferences.getLong(
						"upgrade_pro_lastmodify", -1L);
				long aResLastModify = aSharedPreferences.getLong(
						"upgrade_res_lastmodify", -1L);
				// The pending times become the current ones, then old files are cleaned with the
				// new code as the one to keep.
				saveCurrentVersion(aContext, aUpgradeVC,
						aUpgradeVN, aProLastModify, aResLastModify);
				cleanupOldFiles(aContext);
				aResult = true;
			} else {
				// A stale or changed pending entry is removed, so the next call does not check it
				// again.
				SharedPreferences.Editor aEditor = aSharedPreferences.edit();
				aEditor.remove("upgrade_sdk_version_code");
				aEditor.remove("upgrade_sdk_version_name");
				aEditor.remove("upgrade_res_lastmodify");
				aEditor.remove("upgrade_pro_lastmodify");
				aEditor.commit();
			}
		}
		return aResult;
	}

	static boolean unpackInternalPro(Context aContext, int aVersionCode) {
		return unpackPro(aContext, aVersionCode, false);
	}

	/**
	 * Builds a map from lower-cased file name to md5; a missing addresses array gives an empty
	 * map, and a failure partway keeps the entries already read.
	 */
	private static Map<String, String> parseMirrorMap(JSONObject aJsonObject) {
		Map<String, String> aMirrorMap = new HashMap<String, String>();
		try {
			JSONArray aAddresses = aJsonObject.getJSONArray("addresses");
			if ((aAddresses != null) && (aAddresses.length() != 0)) {
				for (int i = 0; i < aAddresses.length(); ++i) {
					String aMd5 = aAddresses.getJSONObject(i).getString(
							"md5");
					aMirrorMap.put(aAddresses.getJSONObject(i)
							.getString("name").toLowerCase(), aMd5);
				}
			}
		} catch (Exception aE) {
		}
		return aMirrorMap;
	}

	/**
	 * Makes sure a usable package is current, falling back to the pro.jar bundled in the app's
	 * assets as version 220.
	 */
	public static void installBuiltinPro(Context aContext) {
		boolean aInstalled = false;
		int aCurrentVersionCode = getCurrentVersion(aContext);
		SharedPreferences aSharedPreferences = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		// With matching markers, the current version counts as installed if its jar has the
		// recorded time, and, for any version other than 220, its res directory does too.
		if (!isDefaultVersion(aContext)) {
			int aBuildinProVersionCode = 220;
			long aCurrentProLastModify = aSharedPreferences.getLong(
					"current_pro_lastmodify", -1L);
			long aCurrentResLastModify = aSharedPreferences.getLong(
					"current_res_lastmodify", -1L);
			File aCurrentProFile = new File(FilePaths.getProJarPath(aContext,
					aCurrentVersionCode));
			File aCurrentResFile = new File(FilePaths.getResDir(aContext,
					aCurrentVersionCode));
			if ((aCurrentProFile.exists())
					&& (aCurrentProLastModify == aCurrentProFile.lastModified())) {
				if (aCurrentVersionCode == aBuildinProVersionCode)
					aInstalled = true;
				else if ((aCurrentResFile.exists())
						&& (aCurrentResLastModify == aCurrentResFile
								.lastModified())) {
					aInstalled = true;
				}
			}
		} else {
			// When the markers don't match they are written now, and the bundled jar is
			// reinstalled below.
			SharedPreferences.Editor aEditor = aSharedPreferences.edit();
			aEditor.putInt("default_pro_package_ver", 220);
			aEditor.putInt("default_buildin_package_ver", 180);
			aEditor.commit();
		}
		if (!aInstalled) {
			File proDir = new File(FilePaths.getVersionDir(aContext, 220));
			if (!proDir.exists()) {
				proDir.mkdirs();
			}
			File localPro = new File(FilePaths.getProJarPath(aContext, 220));
			if (localPro.exists()) {
				localPro.delete();
			}
			try {
				// A failed asset read or write returns before saving, leaving the recorded current
				// version unchanged.
				InputStream ins = aContext.getAssets().open("pro.jar");
				if (SdkUtils.writeStreamToFile(ins, localPro) < 0)
					return;
			} catch (Exception e) {
				return;
			}
			// The bundled version is saved with name 1.0.0 and res time -1, and the res time is
			// never checked for 220.
			saveCurrentVersion(aContext, 220, "1.0.0",
					localPro.lastModified(), -1L);

			cleanupOldFiles(aContext);
		}
	}

	/**
	 * Stores a downloaded version for applyPendingUpgrade to promote; the res time comes before
	 * the pro time in the parameter list.
	 */
	static void savePendingUpgrade(Context aContext, int aVersionCode,
			String aVersionName, long aResLastModify, long aProLastModify) {
		SharedPreferences.Editor aEditor = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit();
		aEditor.putInt("upgrade_sdk_version_code", aVersionCode);
		aEditor.putString("upgrade_sdk_version_name", aVersionName);
		aEditor.putLong("upgrade_res_lastmodify", aResLastModify);
		aEditor.putLong("upgrade_pro_lastmodify", aProLastModify);
		aEditor.commit();
	}

	static void startUpgradeThread(Context aContext, int aVersionCode,
			String aVersionName, JSONObject aJsonObject) {
		// Runs UpgradeThread for the offered version on a new thread, so the caller returns at
		// once.
		new Thread(new UpgradeThread(aContext, aVersionCode, aJsonObject,
				aVersionName)).start();
	}

	/**
	 * Clears the in-flight flag so showUpgradeDialog can send another request; it always returns
	 * false.
	 */
	static boolean resetCheckingUpdate() {
		checkingUpdate = false;
		return false;
	}

	/**
	 * Unpacks only res.zip, from external storage or the app directory, into this version's res
	 * directory; the jar itself is not touched.
	 */
	static boolean unpackPro(Context aContext, int aVersionCode,
			boolean aFromExternal) {
		String aResZipPath = aFromExternal ? FilePaths.getExternalResZipPath(
				aVersionCode) : FilePaths.getResZipPath(aContext, aVersionCode);

		// unpack resource
		String aResDirPath = FilePaths.getResDir(aContext, aVersionCode);
		File aResDir = new File(aResDirPath);

		// An existing res directory is emptied first, so files from an earlier unpack do not
		// linger.
		if (aResDir.exists()) {
			SdkUtils.clearDirectory(aResDir);
		} else {
			aResDir.mkdirs();
		}
		return SdkUtils.unzip(aResZipPath, aResDirPath);
	}

	/**
	 * Path of the jar for the current version, which is 220 when none is recorded.
	 */
	public static String getProPath(Context aContext) {
		return FilePaths.getProJarPath(aContext,
				getCurrentVersion(aContext));
	}

	// Keeps only the keepVersionCount most recently modified entries in the external directory.
	static void trimExternalVersions() {
		// A partial selection sort, so after pass i position i holds the i-th newest entry. With
		// times 1,5,3,4,2 and three kept, 5, 4 and 3 come first and the entries with 1 and 2 are
		// deleted; three or fewer entries are left alone.
		File[] aFiles = new File(FilePaths.getExternalBaseDir()).listFiles();
		int aLength = aFiles.length;
		if (aLength > keepVersionCount) {
			for (int i = 0; i < keepVersionCount; i++) {
				for (int j = i + 1; j < aLength; j++) {
					if (aFiles[i].lastModified() < aFiles[j].lastModified()) {
						File aTemp = aFiles[i];
						aFiles[i] = aFiles[j];
						aFiles[j] = aTemp;
					}
				}
			}
			for (int k = keepVersionCount; k < aLength; k++) {
				SdkUtils.deleteFile(aFiles[k]);
			}
		}
	}

	private static void saveCurrentVersion(Context aContext, int aVersionCode,
			String aVersionName, long aProLastModify, long aResLastModify) {
		// The cache is updated before the preferences, so getCurrentVersion sees the new code at
		// once.
		currentVersionCode = aVersionCode;
		SharedPreferences.Editor aEditor = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit();
		aEditor.putInt("current_pro_vercode", currentVersionCode);
		aEditor.putString("current_pro_vername", aVersionName);
		aEditor.putLong("current_pro_lastmodify", aProLastModify);
		aEditor.putLong("current_res_lastmodify", aResLastModify);
		aEditor.commit();
	}

	static int getCurrentVersion(Context aContext) {
		// Preferences are read only while the cache is 0; without a stored value, the built-in 220
		// is used.
		if (currentVersionCode == 0) {
			currentVersionCode = aContext.getSharedPreferences("com.qihoo.sdk_preferences",
					Context.MODE_PRIVATE)
					.getInt("current_pro_vercode", 220);
		}

		return currentVersionCode;
	}

	private static void cleanupOldFiles(Context aContext) {
		// Deletes the whole resource base directory, then webview files in the databases directory
		// beside it, then starts CleanupThread in the background with the current version code as
		// the one to keep.
		String aReserve = String
				.valueOf(getCurrentVersion(aContext));
		File aResFileDir = new File(FilePaths.getResBaseDir(aContext));
		if (aResFileDir.exists()) {
			SdkUtils.deleteFile(aResFileDir);
		}
		File dbDir = new File(aResFileDir.getParent() + File.separator
				+ "databases");
		if (dbDir.exists()) {
			deleteWebviewDatabases(dbDir);
		}

		new Thread(new CleanupThread(aContext, aReserve)).start();
	}

	private static ProDownloader getDownloader(Context aContext) {
		// Built with the first Context passed in and reused afterwards, including after
		// clearState.
		if (downloader == null) {
			downloader = new ProDownloader(aContext);
		}

		return downloader;
	}

	private static boolean isDefaultVersion(Context aContext) {
		SharedPreferences aSharedPreferences = aContext.getSharedPreferences(
				"com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		int aDefaultPackageVersion = aSharedPreferences.getInt(
				"default_pro_package_ver", 0);
		int aDefaultBuildinVersion = aSharedPreferences.getInt(
				"default_buildin_package_ver", 0);
		// True when the stored markers differ from 220 and 180, including when they were never
		// written; installBuiltinPro writes them.
		return (aDefaultPackageVersion != 220)
				|| (aDefaultBuildinVersion != 180);
	}
}
