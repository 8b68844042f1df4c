/*
 * Posts a loaded district list to the repository's handler as message 2; if no handler has been
 * set, the list is dropped without error.
 */
package com.solnevo.utils.area;

import android.os.Handler;
import android.os.Message;

import com.solnevo.data.model.MyRegion;

import io.reactivex.functions.Consumer;

import java.util.List;

final class DistrictsResultSender<T> implements Consumer {
	public static final DistrictsResultSender INSTANCE;
	
	public void accept(Object t) {
		// The emitted list arrives untyped through the raw Consumer and is cast back.
		this.sendResult((List)t);
	}
	
	public final void sendResult(List<MyRegion> list) {
		Handler handler = RegionRepository.INSTANCE.getHandler();
		if(handler != null) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = list;
			handler.sendMessage(message);
		}
		
	}
	
	static {
		INSTANCE = new DistrictsResultSender();
	}
}
