/*
 * Shows a two-level category filter above a paged, pull-to-refresh list of service packages, and
 * opens a detail screen for a tapped service. The intent's start_type, id and title decide which
 * category tree loadCategories fetches. The first root's children fill the second-level list, and
 * a second-level row's children fill the third-level list. The selected indices, startType and
 * categoryId then decide in loadServices whether services are queried by service code or by one
 * category id. Each successful page is appended to the shared services list and advances
 * pageNumber, so listeners reset both before a fresh query to keep selections from mixing pages.
 */
package com.solnevo.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.customview.ptr.MyPtrFrameLayout;
import com.solnevo.data.model.AllCategoryIDReq;
import com.solnevo.data.model.AllCategoryReq;
import com.solnevo.data.model.AllCategoryRes;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.ServiceDedailRes;
import com.solnevo.data.model.ServicePackageByCategoryReq;
import com.solnevo.data.model.ServicePackageByCategoryRes;
import com.solnevo.data.model.ServicePackageByQueryReq;
import com.solnevo.home.adapter.TabCategoryAdapter;
import com.solnevo.utils.image.ImageLoader;
import com.solnevo.utils.http.ApiService;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySelectActivity extends BaseActivity {

    /**
     * Read from the start_type extra with a default of 1; 1 fetches the tree by id, 2 by a fixed
     * service code, and any other value fetches no categories at all.
     */
    private int startType;//分类页面打开类型

    /**
     * Defaults to -1 when the extra is absent; in type 2 a value of 0 or more preselects the
     * second-level row with that id.
     */
    private int categoryId;//跳转传入的分类id

    /**
     * Only element 0 of this server result is read, and its children back secondCategories from
     * index 1 on.
     */
    private List<AllCategoryRes> rootCategories;

    private ListView secondList;
    private ListView thirdList;
    /**
     * Index 0 of each list is the shared placeholder, so row i of the second list matches child
     * i-1 of rootCategories.get(0).
     */
    private List<AllCategoryRes> secondCategories;
    private List<AllCategoryRes> thirdCategories;
    private List<ServiceDedailRes> services;
    private TabCategoryAdapter secondAdapter;
    private TabCategoryAdapter thirdAdapter;
    private ServiceAdapter serviceAdapter;

    /**
     * No id is set on this placeholder; loadServices treats index 0 at either level as no choice
     * at that level instead of reading an id from it.
     */
    private AllCategoryRes allCategory;

    private TextView currentCategoryText;

    private LinearLayout categoryPanel;
    private MyPtrFrameLayout refreshLayout;
    private PullRecyclerView serviceList;

    private final String TAG = "CategorySelectActivity";
    /**
     * Next page to request; it starts at 1 and is advanced only after a response with non-null
     * content.
     */
    private int pageNumber = 1;//服务列表加载页数
    private int pageSize = 10;

    /**
     * -1 means no second-level row has been chosen yet; loadServices treats it like the
     * placeholder index 0.
     */
    private int selectedSecondIndex = -1;
    /**
     * Defaults to 0, the placeholder row.
     */
    private int selectedThirdIndex;
    @Override
    public int getLayoutId() {
        return R.layout.category_select_activity;
    }

    @Override
    public void initView() {
        // The category request starts before the views are looked up, but
        // observeOn(AndroidSchedulers.mainThread()) queues its result, so the handlers run only
        // after initView has created the lists and adapters they fill.
        loadCategories();
        secondList = (ListView) findViewById(R.id.list_second);
        thirdList = (ListView) findViewById(R.id.list_third);
        serviceList = (PullRecyclerView) findViewById(R.id.list_first);
        categoryPanel = (LinearLayout) findViewById(R.id.panel);
        currentCategoryText = (TextView) findViewById(R.id.current_category);

        // serviceAdapter holds this same list: responses append to it and refreshes or new
        // selections clear it.
        services = new ArrayList<>();
        // One object serves as index 0 of both secondCategories and thirdCategories.
        allCategory = new AllCategoryRes();
        allCategory.setCategoryName("全部");
        thirdCategories = new ArrayList<>();
        thirdCategories.add(allCategory);
        secondCategories = new ArrayList<>();
        secondCategories.add(allCategory);

        // Each adapter holds the list object passed here, so later clear and add calls on the list
        // followed by notifyDataSetChanged update the rows.
        thirdAdapter = new TabCategoryAdapter(this, thirdCategories, R.layout.category_third_item);
        secondAdapter = new TabCategoryAdapter(this, secondCategories, R.layout.category_second_item);
        serviceAdapter = new ServiceAdapter(this, R.layout.category_first_item, services);

        secondList.setAdapter(secondAdapter);
        thirdList.setAdapter(thirdAdapter);
        serviceList.setMyRecyclerView(new LinearLayoutManager(this), serviceAdapter);

        serviceList.setRefreshListener(new PullRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the first page in place of the rows shown.
                pageNumber=1;
                services.clear();
                // Notifying right after clearing keeps the adapter from drawing removed rows while
                // the request is still in flight.
                serviceAdapter.notifyDataSetChanged();
                loadServices();
            }
        });
        serviceList.setLoadMoreListener(new PullRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests pageNumber as it stands, which the last successful response
                // already advanced.
                loadServices();
            }
        });

        serviceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CategorySelectActivity.this, ServiceDetailActivity.class);
                // The row's model is passed to the detail screen under the detail extra, cast to
                // Serializable.
                intent.putExtra("detail", (Serializable) services.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSecondIndex = i;
                secondAdapter.setSelectedPosition(i);
                secondAdapter.notifyDataSetChanged();
                currentCategoryText.setText(secondCategories.get(i).getCategoryName());
                currentCategoryText.setTextColor(getResources().getColor(R.color.colorPrimary));
                thirdList.setVisibility(View.VISIBLE);
                // The third list is reset to just the placeholder on every second-level click,
                // and with it the third-level choice.
                thirdCategories.clear();
                thirdCategories.add(allCategory);
                selectedThirdIndex = 0;
                // For the placeholder (i = 0) nothing more happens here. Any other row maps to
                // child i-1 because of the placeholder; for example, i = 2 reads children.get(1).
                if (i!=0){
                    List<AllCategoryRes> children = rootCategories.get(0).getChildrenCategory();
                    List<AllCategoryRes> third = children.get(i-1).getChildrenCategory();
                    // A row with children only refills the third list and waits for a third-level
                    // tap. A row whose children are null queries its own services at once and
                    // closes the panel.
                    if (third!=null){
                        thirdCategories.addAll(rootCategories.get(0).getChildrenCategory().get(i-1).getChildrenCategory());
                        thirdAdapter.notifyDataSetChanged();
                    }else {
                        selectedThirdIndex = 0;
                        pageNumber=1;
                        services.clear();
                        loadServices();
                        categoryPanel.setVisibility(View.GONE);
                    }
                }
            }
        });

        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any third-level tap, the placeholder included, starts a new first-page query;
                // with i = 0, loadServices falls back to the second-level id.
                thirdAdapter.setSelectedPosition(i);
                thirdAdapter.notifyDataSetChanged();
                services.clear();
                currentCategoryText.setText(thirdCategories.get(i).getCategoryName());
                currentCategoryText.setTextColor(getResources().getColor(R.color.colorPrimary));
                serviceAdapter.notifyDataSetChanged();
                selectedThirdIndex = i;
                pageNumber=1;
                loadServices();
                categoryPanel.setVisibility(View.GONE);
            }
        });
        currentCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current-category label toggles the filter panel between shown and hidden.
                if (categoryPanel.getVisibility()!=View.VISIBLE)
                    categoryPanel.setVisibility(View.VISIBLE);
                else
                    categoryPanel.setVisibility(View.GONE);
            }
        });
        refreshLayout = (MyPtrFrameLayout) findViewById(R.id.refresh);
    }




    /**
     * Reads the launch extras and requests the category tree that matches startType. Both branches
     * store the tree and append the first root's children after the placeholder.
     */
    private void loadCategories() {


        startType = getIntent().getIntExtra("start_type", 1);
        categoryId = getIntent().getIntExtra("id", -1);
        setTitle(getIntent().getStringExtra("title"));

        switch (startType) {
            case 1:
                // Type 1 fetches the tree for the category id passed in the intent.
                ApiService.holder.getService().queryAllCategoryByServiceID(new AllCategoryIDReq(categoryId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        handleResponse((BaseResponse_New<List<AllCategoryRes>>) o);
                    }

                    public void handleResponse(BaseResponse_New<List<AllCategoryRes>> response) {
                        rootCategories=response.getData();
                        // Only the first root's children reach the second-level list.
                        addSecondCategories(response.getData().get(0).getChildrenCategory());
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        // Failures are only logged, and the lists keep just the placeholder.
                        Log.d(TAG,String.valueOf(throwable.getMessage()));
                    }
                });
                break;
            case 2:
                // Type 2 queries with a fixed service code, the same code that loadServices uses
                // for its service-code query.
                ApiService.holder.getService().queryAllCategoryByServiceCode(new AllCategoryReq("ZBFW_FWB")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        handleResponse((BaseResponse_New<List<AllCategoryRes>>) o);
                    }

                    public void handleResponse(BaseResponse_New<List<AllCategoryRes>> response) {
                        rootCategories=response.getData();
                        addSecondCategories(response.getData().get(0).getChildrenCategory());
                        // With an id extra, the second-level row whose id matches is selected as
                        // if it had been tapped, and its children fill the third list. The loop
                        // starts at 1 to skip the placeholder.
                        if (categoryId>=0){
                            for (int i=1;i<secondCategories.size();i++){
                                if (secondCategories.get(i).getId() == categoryId){
                                    selectedSecondIndex=i;
                                    secondAdapter.setSelectedPosition(i);
                                    secondAdapter.notifyDataSetChanged();
                                    currentCategoryText.setText(secondCategories.get(i).getCategoryName());
                                    currentCategoryText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    thirdCategories.clear();
                                    thirdCategories.add(allCategory);
                                    // Row i maps to child i-1. A null child list makes
                                    // ArrayList.addAll throw the NullPointerException caught
                                    // below, which leaves only the placeholder.
                                    try {
                                        thirdCategories.addAll(rootCategories.get(0).getChildrenCategory().get(i-1).getChildrenCategory());
                                    } catch (NullPointerException e) {
                                        Log.d(TAG,"数据是空的");
                                    }

                                    thirdAdapter.notifyDataSetChanged();
                                    thirdList.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        Log.d(TAG,String.valueOf(throwable.getMessage()));
                    }
                });
                break;
        }

    }

    /**
     * Requests page pageNumber for the current selection and appends the result to services, so
     * callers that want a fresh list reset pageNumber and clear services first. Both the success
     * path and the error path end the refresh and load-more indicators.
     */
    private void loadServices(){
        // The service-code query is used only in type 2 with "all" (or no second-level choice)
        // selected at both levels. Every other state queries by one category id.
        if (selectedThirdIndex==0&&selectedSecondIndex<=0&&startType==2){
            ApiService.holder.getService().queryServicePackageByQueryServicePkgReqVo(new ServicePackageByQueryReq(pageNumber,pageSize,"ZBFW_FWB")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    handleResponse((BaseResponse_New<ServicePackageByCategoryRes>) o);
                }

                public void handleResponse(BaseResponse_New<ServicePackageByCategoryRes> response) {
                    // A null content leaves pageNumber unchanged, so the next load-more asks for the
                    // same page again.
                    if (response.getData().getContent()!=null) {
                        services.addAll(response.getData().getContent());
                        serviceAdapter.notifyDataSetChanged();
                        pageNumber++;
                    }
                    serviceList.refreshComplete();
                    serviceList.loadingMoreComplete();
                }
            }, new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    handleError((Throwable) o);
                }

                // On failure nothing is appended and pageNumber is unchanged, so a retry asks for
                // the same page.
                public void handleError(Throwable throwable) {
                    serviceList.refreshComplete();
                    serviceList.loadingMoreComplete();
                }
            });
        }else {
            int clickCategoryId;

            // The id is chosen as follows. With both indices at 0 or no second-level choice yet
            // (type 1), the id comes from the intent. With the third index at 0, it is the
            // second-level id. Otherwise it is thirdCategories.get(selectedThirdIndex).getId(). For
            // example, second 3 and third 0 gives secondCategories.get(3).getId().
            if (selectedThirdIndex == 0 && selectedSecondIndex <= 0)
                clickCategoryId = categoryId;
            else {
                if (selectedThirdIndex == 0)
                    clickCategoryId = secondCategories.get(selectedSecondIndex).getId();
                else
                    clickCategoryId = thirdCategories.get(selectedThirdIndex).getId();
            }
            ApiService.holder.getService().queryServicePackageByCategoryId(new ServicePackageByCategoryReq(pageNumber,pageSize, clickCategoryId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    handleResponse((BaseResponse_New<ServicePackageByCategoryRes>) o);
                }

                public void handleResponse(BaseResponse_New<ServicePackageByCategoryRes> response) {
                    // Uses the same page handling as the service-code branch above.
                    if (response.getData().getContent()!=null) {
                        services.addAll(response.getData().getContent());
                        serviceAdapter.notifyDataSetChanged();
                        pageNumber++;
                    }
                    serviceList.refreshComplete();
                    serviceList.loadingMoreComplete();
                }
            }, new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable throwable) {
                    serviceList.refreshComplete();
                    serviceList.loadingMoreComplete();
                }
            });
        }

    }

    /**
     * Appends instead of replacing, so index 0 stays the placeholder; a null list leaves the
     * second level unchanged.
     */
    private void addSecondCategories(List<AllCategoryRes> categories) {
        if (categories != null) {
            secondCategories.addAll(categories);
            secondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each service row: name, description, price with duration, and image.
     */
    class ServiceAdapter extends CommonAdapter<ServiceDedailRes> {

        public ServiceAdapter(Context context, int layoutId, List<ServiceDedailRes> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceDedailRes res, int position) {
            holder.setText(R.id.title, mDatas.get(position).getName());
            holder.setText(R.id.describe, mDatas.get(position).getDescription());
            String unit;
            // Duration unit codes 0 to 4 map to minute, hour, day, month and year labels; any
            // other code shows the hour label, like code 1.
            switch (res.getDurationUnit()){
                case 0:
                    unit = "分";
                    break;
                case 1:
                    unit = "小时";
                    break;
                case 2:
                    unit = "天";
                    break;
                case 3:
                    unit = "月";
                    break;
                case 4:
                    unit = "年";
                    break;
                default:unit = "小时";
            }
            // The price is formatted to two decimals. For example, a price of 12.5 with duration 2
            // and unit code 1 shows ￥12.50/2小时.
            holder.setText(R.id.price,"￥"+ String.format("%1.2f", res.getTotalPrice())+"/"+res.getDuration()+unit);
            ImageLoader.instance.load(mContext,mDatas.get(position).getImageUrl(),(ImageView) holder.getView(R.id.image));
        }
    }
}
