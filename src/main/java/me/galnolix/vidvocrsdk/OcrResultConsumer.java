/*
 * Handles an ApiResult from an RxJava stream by deleting the stored device, error and event rows
 * for the callback's session, then clearing the DatabaseManager instance.
 */
package me.galnolix.vidvocrsdk;

import io.reactivex.functions.Consumer;

import me.galnolix.vidvocrsdk.database.DatabaseManager;
import me.galnolix.vidvocrsdk.database.DeviceRecord;
import me.galnolix.vidvocrsdk.model.ApiResult;

class OcrResultConsumer implements Consumer<ApiResult> {
	final DeviceRecord callback;
	final OCRHostActivity activity;

	OcrResultConsumer(OCRHostActivity activity, DeviceRecord callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void accept(ApiResult apiResult) {
		activity.dataManager.helper.deleteDevices(callback.getSessionId());
		activity.dataManager.helper.deleteErrors(callback.getSessionId());
		activity.dataManager.helper.deleteEvents(callback.getSessionId());
		// Runs only after the three deletions have used the activity's current helper.
		DatabaseManager.clearInstance();
	}
}
