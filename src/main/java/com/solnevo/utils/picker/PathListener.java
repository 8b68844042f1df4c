package com.solnevo.utils.picker;

public interface PathListener {

	/**
	 * Receives the picked image's path; a gallery pick without one goes to CancelListener.
	 */
	void onPathSelected(String path);

}
