package com.solnevo.utils.picker;

public interface CancelListener {

	/**
	 * Called when the camera or gallery screen returns RESULT_CANCELED, or a gallery pick has no
	 * file path.
	 */
	void onCancel();
}
