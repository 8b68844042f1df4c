/*
 * Shows paged article lists fetched from the server and opens a tapped article in a web page. The
 * start_type extra picks the setup: 1 fills two lists behind two tabs, and 2 fills one list. Each
 * list has its own backing list, adapter and page counter. loadArticles sends one page request;
 * its reply, keyed by the article type code, clears the list on page 1, appends the content,
 * notifies the adapter and increments that counter. Pull-to-refresh resets the counter to 1, and
 * load-more sends the counter as it stands, so the counter names the next page to ask for.
 */
package com.solnevo.home;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.ArticResInfo;
import com.solnevo.data.model.ArticReq;
import com.solnevo.data.model.ArticRes;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.http.ApiService;
import com.solnevo.utils.image.ImageLoader;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity {

    private String[] healthTabTitles = new String[] {"上医资讯", "健康宣教"};
    private String[] hospitalTabTitles = new String[] {"医院攻略"};
    private TabLayout tabLayout;
    private PullRecyclerView healthRecycler;
    private PullRecyclerView infoRecycler;
    /**
     * These are the backing lists for the three adapters: healthArticles for code article002,
     * infoArticles for article001 and articleList for article003.
     */
    List<ArticResInfo> healthArticles = new ArrayList<>();
    List<ArticResInfo> infoArticles = new ArrayList<>();
    List<ArticResInfo> articleList = new ArrayList<>();
    private ArticleAdapter healthAdapter;
    private ArticleAdapter articleAdapter;
    private ArticleAdapter infoAdapter;
    /**
     * Next page to request for each list. Each starts at 1 and is incremented only by a successful
     * reply.
     */
    private int infoPageNum = 1;
    private int healthPageNum = 1;
    private int articlePageNum = 1;

    @Override
    public void initView() {
        // Defaults to 1, so an intent without the extra opens the two-tab setup. A value other
        // than 1 or 2 sets up no list and loads nothing, though the tab listener is still added.
        int start_type = getIntent().getIntExtra("start_type", 1);
        healthRecycler = (PullRecyclerView) findViewById(R.id.list_helath);
        infoRecycler = (PullRecyclerView) findViewById(R.id.list_info);
        tabLayout = (TabLayout) findViewById(R.id.health_info_tab);
        switch (start_type) {
            case 1:  //健康资讯
                setTitle("健康资讯");
                // Both adapters use the same row layout, and each one shows its own list.
                healthAdapter = new ArticleAdapter(this,R.layout.info_his_item,healthArticles);
                infoAdapter = new ArticleAdapter(this, R.layout.info_his_item, infoArticles);
                healthRecycler.setMyRecyclerView(new LinearLayoutManager(this),healthAdapter);
                infoRecycler.setMyRecyclerView(new LinearLayoutManager(this),infoAdapter);
                // Each click listener reads the item from the same list its adapter shows, so the
                // position matches. The article id is put into a detail page address that
                // GeneralWebActivity opens.
                healthAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener(){

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        GeneralWebActivity.Companion.launch(ArticleActivity.this,String.format("https://health.example/aux/article/detail?articleId=%s", healthArticles.get(position).getId()));
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                infoAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        GeneralWebActivity.Companion.launch(ArticleActivity.this,String.format("https://health.example/aux/article/detail?articleId=%s",infoArticles.get(position).getId()));
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                // Load-more sends the current counter, which after the first reply already names
                // the next page; for example, it sends page 2 once page 1 has arrived.
                infoRecycler.setLoadMoreListener(new PullRecyclerView.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadArticles("article001", infoPageNum, 8);
                    }
                });
                infoRecycler.setRefreshListener(new PullRecyclerView.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh starts again at page 1, whose reply replaces the list.
                        infoPageNum = 1;
                        loadArticles("article001", infoPageNum, 8);
                    }
                });
                // The second list gets the same wiring, with code article002 and healthPageNum.
                healthRecycler.setLoadMoreListener(new PullRecyclerView.LoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        loadArticles("article002", healthPageNum, 8);
                    }
                });
                healthRecycler.setRefreshListener(new PullRecyclerView.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        healthPageNum = 1;
                        loadArticles("article002", healthPageNum, 8);
                    }
                });
                // Both first pages are requested at once, and each reply updates only its own list
                // and counter.
                loadArticles("article001", infoPageNum, 8);
                loadArticles("article002", healthPageNum, 8);
                // The first tab added becomes selected before the listener below exists, so no
                // callback runs for it. Which list shows at first comes from the layout.
                tabLayout.addTab(tabLayout.newTab().setText("上医资讯"));
                tabLayout.addTab(tabLayout.newTab().setText("健康宣教"));
                break;
            case 2:  //医院动态
                setTitle("文章列表");
                articleAdapter = new ArticleAdapter(this, R.layout.info_his_item, articleList);
                articleAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        GeneralWebActivity.Companion.launch(ArticleActivity.this,String.format("https://health.example/aux/article/detail?articleId=%s",articleList.get(position).getId()));
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                // article003 replies also go to infoRecycler, because loadArticles sends every
                // code except article002 there.
                infoRecycler.setMyRecyclerView(new LinearLayoutManager(this), articleAdapter);
                infoRecycler.setLoadMoreListener(new PullRecyclerView.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadArticles("article003", articlePageNum, 8);
                    }
                });
                infoRecycler.setRefreshListener(new PullRecyclerView.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        articlePageNum = 1;
                        loadArticles("article003", articlePageNum, 8);
                    }
                });
                loadArticles("article003", articlePageNum, 8);
                tabLayout.addTab(tabLayout.newTab().setText("医院动态"));
                break;
            default:
                break;
        }
        // Tabs are matched by their text, not their position. A tab whose text is neither case-1
        // title changes nothing, and that includes the single tab added for start_type 2.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals("上医资讯")) {
                    infoRecycler.setVisibility(View.VISIBLE);
                    healthRecycler.setVisibility(View.GONE);
                } else if (tab.getText().equals("健康宣教")) {
                    infoRecycler.setVisibility(View.GONE);
                    healthRecycler.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Sends one request for a page of the given type and applies the reply to the matching list.
     * pageNum is the page that was asked for and is captured by the callbacks, so a reply for page
     * 1 clears the list even if the counter has moved since.
     */
    private void loadArticles(String articleType, int pageNum, int pageSize) {
        // article002 fills healthRecycler; the other codes fill infoRecycler.
        PullRecyclerView recycler = "article002".equals(articleType) ? healthRecycler : infoRecycler;
        // The second argument is a fixed value. The request runs on an IO thread, and both
        // callbacks run on the main thread, where the adapters may be changed.
        ApiService.holder.getService().getIformList(new ArticReq(articleType, "app003", pageNum, pageSize))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New<ArticRes>>() {
                    @Override
                    public void accept(BaseResponse_New<ArticRes> res) {
                        // The type string picks which list, adapter and counter to change. An
                        // unknown type changes nothing but still ends the indicators.
                        switch (articleType) {
                            case "article001":
                                // Page 1 replaces the list. An empty page still increments the
                                // counter.
                                if (pageNum == 1) infoArticles.clear();
                                infoArticles.addAll(res.getData().getContent());
                                infoAdapter.notifyDataSetChanged();
                                // For example, with the counter at 1, the reply for page 1
                                // replaces the list and the counter becomes 2. Load-more then asks
                                // for page 2 and appends it, making the counter 3, and a refresh
                                // sets it back to 1.
                                infoPageNum++;
                                break;
                            case "article002":
                                if (pageNum == 1) healthArticles.clear();
                                healthArticles.addAll(res.getData().getContent());
                                healthAdapter.notifyDataSetChanged();
                                healthPageNum++;
                                break;
                            case "article003":
                                if (pageNum == 1) articleList.clear();
                                articleList.addAll(res.getData().getContent());
                                articleAdapter.notifyDataSetChanged();
                                articlePageNum++;
                                break;
                            default:
                                break;
                        }

                        // Only the indicators of the list this code fills end, on a reply or a
                        // failure.
                        recycler.refreshComplete();
                        recycler.loadingMoreComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the counter is not incremented, so the next load-more asks
                        // for the same page again.
                        recycler.refreshComplete();
                        recycler.loadingMoreComplete();
                        ToastUtil.instance.showCenter(ArticleActivity.this, "文章加载失败");
                    }
                });
    }

    /**
     * Renders rows for all three lists. The row layout holds both a small-icon panel and a big
     * image, and each row shows only one of them.
     */
    class ArticleAdapter extends com.zhy.adapter.recyclerview.CommonAdapter<ArticResInfo> {

        public ArticleAdapter(Context context, int layoutId, List<ArticResInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ArticResInfo data, int position) {
            ArticResInfo infoPublish = mDatas.get(position);
            // section 1 uses the small-icon layout, other sections the big picture
            if (infoPublish.getSectionId() != 1) {
                // Visibility is set both ways in each branch because rows are reused. Without
                // this, a holder last bound to the other kind of row would keep its views.
                holder.getView(R.id.small_icon_panel).setVisibility(View.GONE);
                holder.getView(R.id.line).setVisibility(View.GONE);
                holder.getView(R.id.iv_home_big).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_home_cell, infoPublish.getTitle());
                holder.setText(R.id.item_level, "阅读量 " + infoPublish.getHits());
                holder.setText(R.id.distance, infoPublish.getPublishDateStr());
                // Both branches set the same title, hit count and date text; only the image target
                // differs, iv_home_big here and iv_news_item below.
                ImageLoader.instance.load(mContext, infoPublish.getPicture(), (ImageView) holder.getView(R.id.iv_home_big));
            } else {
                holder.getView(R.id.small_icon_panel).setVisibility(View.VISIBLE);
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_home_big).setVisibility(View.GONE);
                holder.setText(R.id.tv_home_cell, infoPublish.getTitle());
                holder.setText(R.id.item_level, "阅读量 " + infoPublish.getHits());
                holder.setText(R.id.distance, infoPublish.getPublishDateStr());
                ImageLoader.instance.load(mContext, infoPublish.getPicture(), (ImageView) holder.getView(R.id.iv_news_item));
            }
        }
    }
    /**
     * This layout must contain list_helath, list_info and health_info_tab, which initView looks
     * up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.article_activity;
    }
}
