/*
 * Entry point for region lookups backed by the bundled dictionary database. The three load methods
 * run their query on the io scheduler and return nothing; results arrive later as messages 0, 1
 * and 2 on the handler set with setHandler, so it must be set before loading. getRegion instead
 * queries synchronously on the caller's thread.
 */
package com.solnevo.utils.area;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;

import com.solnevo.data.model.MyRegion;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

public final class RegionRepository {
	public static final RegionRepository INSTANCE = new RegionRepository();
	
	/**
	 * Static and shared: the last handler set receives every later result, including loads already
	 * in flight.
	 */
	private static Handler handler;
	
	/**
	 * Created once, on first use, by DbHelperProvider.
	 */
	private static final kotlin.Lazy dbHelperLazy = LazyKt.lazy(DbHelperProvider.INSTANCE);
	
	static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RegionRepository.class), "mDbHelper", "getMDbHelper()Lcom/solnevo/utils/area/AreaDbHelper;"))};
	
	private RegionRepository() {
	}
	
	/**
	 * Lets the loader classes in this package reach the private helper getter.
	 */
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
		Single.create((SingleOnSubscribe) ProvincesLoader.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer) ProvincesResultSender.INSTANCE);
	}
	
	public final void loadCities(String parentId) {
		Intrinsics.checkParameterIsNotNull(parentId, "parentId");
		Single.create((SingleOnSubscribe) (new CitiesLoader(parentId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer) CitiesResultSender.INSTANCE);
	}
	
	public final void loadDistricts(String parentId) {
		Intrinsics.checkParameterIsNotNull(parentId, "parentId");
		Single.create((SingleOnSubscribe) (new DistrictsLoader(parentId))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer) DistrictsResultSender.INSTANCE);
	}
	
	public final MyRegion getRegion(String code, int deep) {
		Intrinsics.checkParameterIsNotNull(code, "code");
		String table;
		// Depth 0 reads the province table, 1 the cities table, and any other value the district
		// table, so 2 and 7 both read districts.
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
		// With no matching row, the returned region has neither name nor code set.
		if(mQueryCursor.moveToFirst()) {
			myRegion.setName(mQueryCursor.getString(1));
			myRegion.setCode(code);
		}
		return myRegion;
	}
	
	private AreaDbHelper getDbHelper() {
		kotlin.Lazy lazy = dbHelperLazy;
		KProperty property = delegates[0];
		return (AreaDbHelper)lazy.getValue();
	}
}
