package com.solnevo.utils.area;

import android.database.Cursor;

import c.c.b.i;

import com.solnevo.data.model.MyRegion;

import io.reactivex.k;
import io.reactivex.m;

import java.util.ArrayList;
import java.util.List;

final class ProvincesLoader implements m<List<MyRegion>> {
	public static final ProvincesLoader INSTANCE;
	
	public final void a(k<List<MyRegion>> it) {
		i.c(it, "it");
		List<MyRegion> list = (List)(new ArrayList());
		Cursor mQueryCursor = RegionRepository.getDbHelperOf(RegionRepository.INSTANCE).query("select * from province");
		if(mQueryCursor != null) {
			while(mQueryCursor.moveToNext()) {
				MyRegion myRegion = new MyRegion();
				myRegion.setCode(mQueryCursor.getString(0));
				myRegion.setName(mQueryCursor.getString(1));
				list.add(myRegion);
			}
		}
		
		it.onSuccess(list);
	}
	
	static {
		ProvincesLoader loader = new ProvincesLoader();
		INSTANCE = loader;
	}
}
