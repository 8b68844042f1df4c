/*
 * Lists the categories returned by queryAllCategory and opens the category selection screen for
 * the tapped one. initView starts the request and then builds an empty list with its adapter. The
 * response, delivered on the main thread, replaces the list contents through showCategories. A tap
 * passes start type 1 with the category's id and name, so the selection screen fetches that
 * category's tree by id.
 */
package com.solnevo.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.data.model.AllCategoryRes;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.home.adapter.HealthCategoryAdapter;
import com.solnevo.utils.http.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HealthMoreActivity extends BaseActivity {

    private ListView categoryList;
    private List<AllCategoryRes> datas;
    private HealthCategoryAdapter categoryAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.service_more_activity;
    }

    @Override
    public void initView() {
        // The result is queued on the main thread until initView returns, so datas and
        // categoryAdapter exist by the time showCategories runs.
        ApiService.holder.getService().queryAllCategory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                handleResponse((BaseResponse_New<List<AllCategoryRes>>) o);
            }

            public void handleResponse(BaseResponse_New<List<AllCategoryRes>> response) {
                showCategories(response.getData());
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                handleError((Throwable) o);
            }

            // Errors are ignored, and the list stays empty.
            public void handleError(Throwable throwable) {

            }
        });
        setTitle("健康管理");
        categoryList = (ListView)findViewById(R.id.category_list);

        datas = new ArrayList<>();
        categoryAdapter = new HealthCategoryAdapter(this,datas, R.layout.category_select_more_item);
        categoryList.setAdapter(categoryAdapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HealthMoreActivity.this,CategorySelectActivity.class);
                intent.putExtra("start_type",1);
                intent.putExtra("id",datas.get(i).getId());
                intent.putExtra("title",datas.get(i).getCategoryName());
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the rows instead of appending, so a repeated response does not duplicate them.
     */
    private void showCategories(List<AllCategoryRes> response) {
        datas.clear();
        datas.addAll(response);
        categoryAdapter.notifyDataSetChanged();
    }
}
