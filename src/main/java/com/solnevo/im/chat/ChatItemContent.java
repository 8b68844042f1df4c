/*
 * Lets a chat row embed any message-specific view in its frame.
 */
package com.solnevo.im.chat;

import android.view.View;

public interface ChatItemContent {

	View getView();

}
