package com.solnevo.utils.picker;

public interface PathListener {

	/**
	 * Receives the picked image's path; a gallery pick can deliver null.
	 */
	void onPathSelected(String path);

}
