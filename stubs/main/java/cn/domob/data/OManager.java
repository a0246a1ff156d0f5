/*
 * Stand-in for the Domob offer wall SDK's OManager (offers are not rebuilt here). The wall is a
 * plain dialog with no offers; the account's points live in this process and are credited only
 * by a test's own call to creditPoints. Listeners are answered directly.
 */
package cn.domob.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class OManager {

	public interface AddWallListener {
		void onAddWallSucess();

		void onAddWallFailed(OErrorInfo errorInfo);

		void onAddWallClose();
	}

	public interface ConsumeListener {
		void onConsumeSucess(int totalPoints, int totalConsumed, ConsumeStatus status);

		void onConsumeFailed(OErrorInfo errorInfo);
	}

	public interface CheckPointsListener {
		void onCheckPointsSucess(int totalPoints, int totalConsumed);

		void onCheckPointsFailed(OErrorInfo errorInfo);
	}

	public enum ConsumeStatus {
		SUCCEED,
		ORDER_REPEAT,
		OUT_OF_POINT
	}

	private static final String TAG = "DomobOfferWall";

	/**
	 * Points are static, so every OManager in the process shares one balance whatever its
	 * publisherId, where the real offer wall keeps them per account on its server.
	 */
	private static int totalPoints = 0;
	private static int consumedPoints = 0;

	/** For tests only: credits points to the account, as finishing an offer would. */
	public static synchronized void creditPoints(int points) {
		totalPoints += points;
		Log.d(TAG, "credit " + points + ", total " + totalPoints);
	}

	private final Activity activity;
	private final String publisherId;
	private AddWallListener addWallListener;
	private ConsumeListener consumeListener;
	private CheckPointsListener checkPointsListener;

	public OManager(Activity aActivity, String aPublisherId) {
		activity = aActivity;
		publisherId = aPublisherId;
	}

	public void setAddWallListener(AddWallListener aListener) {
		addWallListener = aListener;
	}

	public void setConsumeListener(ConsumeListener aListener) {
		consumeListener = aListener;
	}

	public void setCheckPointsListener(CheckPointsListener aListener) {
		checkPointsListener = aListener;
	}

	public void loadOfferWall() {
		Log.d(TAG, "loadOfferWall " + publisherId);
		AlertDialog aDialog = new AlertDialog.Builder(activity)
				.setTitle("Offer wall")
				.setMessage("There are no offers here.")
				.setPositiveButton("Close", null)
				.create();
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.d(TAG, "offer wall closed");
				if (addWallListener != null)
					addWallListener.onAddWallClose();
			}
		});
		aDialog.show();
		if (addWallListener != null)
			addWallListener.onAddWallSucess();
	}

	public void checkPoints() {
		int aTotal;
		int aConsumed;
		synchronized (OManager.class) {
			aTotal = totalPoints;
			aConsumed = consumedPoints;
		}
		Log.d(TAG, "checkPoints total " + aTotal + ", consumed " + aConsumed);
		if (checkPointsListener != null)
			checkPointsListener.onCheckPointsSucess(aTotal, aConsumed);
	}

	public void consumePoints(int n) {
		ConsumeStatus aStatus;
		int aTotal;
		int aConsumed;
		synchronized (OManager.class) {
			// The failure callbacks are never used here, while the real SDK reports request errors
			// through onConsumeFailed and onCheckPointsFailed.
			if (n > totalPoints - consumedPoints) {
				aStatus = ConsumeStatus.OUT_OF_POINT;
			} else {
				consumedPoints += n;
				aStatus = ConsumeStatus.SUCCEED;
			}
			aTotal = totalPoints;
			aConsumed = consumedPoints;
		}
		Log.d(TAG, "consumePoints " + n + ": " + aStatus + ", total " + aTotal + ", consumed " + aConsumed);
		if (consumeListener != null)
			consumeListener.onConsumeSucess(aTotal, aConsumed, aStatus);
	}
}
