package com.solnevo.utils.picker;

public interface CancelListener {

	/**
	 * Called when the camera or gallery screen returns RESULT_CANCELED.
	 */
	void onCancel();
}
