/*
 * Loads the cities whose parent column equals the given id and emits them as one list when the
 * Single is subscribed, on the io thread RegionRepository chooses.
 */
package com.solnevo.utils.area;

import android.database.Cursor;
import android.database.DatabaseUtils;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.data.model.MyRegion;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class CitiesLoader implements SingleOnSubscribe<List<MyRegion>> {
	
	final String parentId;
	
	public final void subscribe(SingleEmitter<List<MyRegion>> it) {
		Intrinsics.checkParameterIsNotNull(it, "it");
		List<MyRegion> list = new ArrayList<>();
		// sqlEscapeString wraps the id in quotes and doubles inner quotes, so 12'3 becomes
		// '12''3'.
		Cursor mQueryCursor = RegionRepository.getDbHelperOf(RegionRepository.INSTANCE).query("select * from cities where parent = " + DatabaseUtils.sqlEscapeString(this.parentId));
		if(mQueryCursor != null) {
			while(mQueryCursor.moveToNext()) {
                MyRegion myRegion = new MyRegion();
				// Column 0 is taken as the code and column 1 as the name; a null cursor leaves the
				// list empty, and that empty list is still emitted.
				myRegion.setCode(mQueryCursor.getString(0));
				myRegion.setName(mQueryCursor.getString(1));
				list.add(myRegion);
			}
		}
		
		it.onSuccess(list);
	}
	
	CitiesLoader(String parentId) {
		this.parentId = parentId;
	}
}
