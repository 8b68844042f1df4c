/*
 * Reads every row of the province table and emits it as one list; having no state, a single shared
 * instance serves every load.
 */
package com.solnevo.utils.area;

import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.data.model.MyRegion;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class ProvincesLoader implements SingleOnSubscribe<List<MyRegion>> {
	public static final ProvincesLoader INSTANCE;
	
	public final void subscribe(SingleEmitter<List<MyRegion>> it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		List<MyRegion> list = new ArrayList<>();
		Cursor mQueryCursor = RegionRepository.getDbHelperOf(RegionRepository.INSTANCE).query("select * from province");
		if(mQueryCursor != null) {
			while(mQueryCursor.moveToNext()) {
				MyRegion myRegion = new MyRegion();
				// Column 0 becomes the code and column 1 the name; a null cursor still yields an
				// empty list to the subscriber.
				myRegion.setCode(mQueryCursor.getString(0));
				myRegion.setName(mQueryCursor.getString(1));
				list.add(myRegion);
			}
		}
		
		it.onSuccess(list);
	}
	
	static {
		INSTANCE = new ProvincesLoader();
	}
}
