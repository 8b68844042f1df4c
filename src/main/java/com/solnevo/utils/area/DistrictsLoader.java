package com.solnevo.utils.area;

import android.database.Cursor;
import android.database.DatabaseUtils;

import c.c.b.i;

import com.solnevo.data.model.MyRegion;

import io.reactivex.k;
import io.reactivex.m;

import java.util.ArrayList;
import java.util.List;

final class DistrictsLoader implements m<List<MyRegion>> {
	
	final String parentId;
	
	public final void a(k<List<MyRegion>> it) {
		i.c(it, "it");
		List localList = (List)(new ArrayList());
		Cursor mQueryCursor = RegionRepository.getDbHelperOf(RegionRepository.INSTANCE).query("select * from district where parent = " + DatabaseUtils.sqlEscapeString(this.parentId));
		if(mQueryCursor != null) {
			while(mQueryCursor.moveToNext()) {
				MyRegion myRegion = new MyRegion();
				myRegion.setCode(mQueryCursor.getString(0));
				myRegion.setName(mQueryCursor.getString(1));
				localList.add(myRegion);
			}
		}
		
		it.onSuccess(localList);
	}
	
	DistrictsLoader(String parentId) {
		this.parentId = parentId;
	}
}
