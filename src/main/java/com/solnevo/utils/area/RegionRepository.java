package com.solnevo.utils.area;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;

import c.c.b.i;
import c.c.b.p;
import c.c.b.r;
import c.c_2;
import c.f.g;

import com.solnevo.data.model.MyRegion;

import io.reactivex.c.f_2;
import io.reactivex.j;
import io.reactivex.m;

public final class RegionRepository {
	public static final RegionRepository INSTANCE = new RegionRepository();
	
	private static Handler handler;
	
	private static final c.b_2 dbHelperLazy = c_2.a((c.c.a.a_2) DbHelperProvider.INSTANCE);
	
	static final c.f.g[] delegates = {(g) r.a(new p(r.a(RegionRepository.class), "mDbHelper", "getMDbHelper()Lcom/solnevo/utils/area/AreaDbHelper;"))};
	
	private RegionRepository() {
	}
	
	public static final AreaDbHelper getDbHelperOf(RegionRepository repository) {
		return repository.getDbHelper();
	}
	
	public final void setHandler(Handler handler) {
		RegionRepository.handler = handler;
	}
	
	public final Handler getHandler() {
		return handler;
	}
	
	public final void loadProvinces() {
		j.a((m) ProvincesLoader.INSTANCE).b(io.reactivex.g.a_2.c()).a((f_2) ProvincesResultSender.INSTANCE);
	}
	
	public final void loadCities(String parentId) {
		i.c(parentId, "parentId");
		j.a((m) (new CitiesLoader(parentId))).b(io.reactivex.g.a_2.c()).a((f_2) CitiesResultSender.INSTANCE);
	}
	
	public final void loadDistricts(String parentId) {
		i.c(parentId, "parentId");
		j.a((m) (new DistrictsLoader(parentId))).b(io.reactivex.g.a_2.c()).a((f_2) DistrictsResultSender.INSTANCE);
	}
	
	public final MyRegion getRegion(String code, int deep) {
		i.c(code, "code");
		String table;
		switch(deep) {
			case 0:
				table = "province";
				break;
			case 1:
				table = "cities";
				break;
			default:
				table = "district";
		}
		
		Cursor mQueryCursor = this.getDbHelper().query("select * from " + table + " where code=" + DatabaseUtils.sqlEscapeString(code));
		MyRegion myRegion = new MyRegion();
		if(mQueryCursor.moveToFirst()) {
			myRegion.setName(mQueryCursor.getString(1));
			myRegion.setCode(code);
		}
		return myRegion;
	}
	
	private AreaDbHelper getDbHelper() {
		c.b_2 lazy = dbHelperLazy;
		c.f.g property = delegates[0];
		return (AreaDbHelper)lazy.getValue();
	}
}
