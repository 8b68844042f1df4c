/*
 * Fills a home screen from network data: a banner carousel, three menu grids, a scrolling headline
 * bulletin and two tabbed, paged article lists, and routes taps to web pages or activities.
 * loadData binds views and adapters first, then attaches the pull-to-load listeners, then sends
 * one home-info request and three article requests. Responses arrive on the main thread and
 * change, in place, the list fields the adapters were built over, then notify them. Each article
 * list keeps its own page counter, which advances only on a successful response; load-more asks
 * for the next page of whichever list is visible.
 */
package com.solnevo.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseFragment;
import com.solnevo.customview.AutoPagerView;
import com.solnevo.customview.PullLayout;
import com.solnevo.customview.WrapGridView;
import com.solnevo.customview.WrapListView;
import com.solnevo.data.ArticResInfo;
import com.solnevo.data.model.ArticReq;
import com.solnevo.data.model.ArticRes;
import com.solnevo.data.model.BannerInfo;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.CookieInfo;
import com.solnevo.data.model.HomeReq;
import com.solnevo.data.model.MenuInfo;
import com.solnevo.data.model.ModuleInfoList;
import com.solnevo.data.model.UserInfo;
import com.solnevo.home.ArticleActivity;
import com.solnevo.home.CategorySelectActivity;
import com.solnevo.home.HealthMoreActivity;
import com.solnevo.home.HomeScanActivity;
import com.solnevo.home.SearchActivity;
import com.solnevo.home.adapter.ArticleAdapter;
import com.solnevo.home.adapter.BannerPagerAdapter;
import com.solnevo.home.adapter.MenuAdapter;
import com.solnevo.home.adapter.MenuIconAdapter;
import com.solnevo.home.adapter.MenuLineAdapter;
import com.solnevo.im.media.MediaHelper;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.personal.patient.PatientActivity;
import com.solnevo.utils.GsonHolder;
import com.solnevo.utils.PermissionHelper;
import com.solnevo.utils.SchemeRouter;
import com.solnevo.utils.http.ApiService;
import com.solnevo.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import me.bakumon.library.view.BulletinView;

public class HomeFragment extends BaseFragment {

    private final String TAG = "HomeFragment";
    private BulletinView bulletinView;
    private AutoPagerView bannerPager;
    private WrapGridView serviceGrid;
    private WrapGridView healthGrid;
    private WrapGridView diseaseGrid;
    private WrapListView healthList;
    private WrapListView infoList;
    private ArticleAdapter healthArticleAdapter;
    private ArticleAdapter infoArticleAdapter;
    private TabLayout healthInfoTab;
    /**
     * Added as tabs in this order, and onTabSelected compares the tab text against the same
     * literals, so changing a title here without changing those comparisons stops the tab from
     * switching the visible list.
     */
    private String[] tabTitles = {"上医资讯", "健康宣教"};
    private MenuAdapter serviceMenuAdapter;
    /**
     * The adapters are constructed over these exact list instances, so responses must clear and
     * add into them rather than assign new lists, or the adapters would keep rendering the old
     * contents.
     */
    private List<BannerInfo> banners = new ArrayList<>();
    private List<MenuInfo> serviceMenus = new ArrayList<>();
    private List<MenuInfo> healthMenus = new ArrayList<>();
    private List<MenuInfo> diseaseMenus = new ArrayList<>();
    /**
     * Article lists only grow: each successful page is appended, so after pages 1 and 2 of size 4
     * a list holds up to 8 items.
     */
    List<ArticResInfo> healthArticles = new ArrayList<>();
    List<ArticResInfo> infoArticles = new ArrayList<>();
    private PullLayout pullLayout;
    private ScrollView scrollView;
    private ImageView scanView;
    private TextView searchView;
    private TextView allHealthView;
    private TextView allDiseaseView;
    private TextView allHealthInfoView;
    /**
     * Set in onAttach and cleared in onDetach; adapters, intents and web launches below read it at
     * call time.
     */
    private Context context;
    /**
     * Next page number to request for each article list, starting at 1. For example, the first
     * article001 load asks for page 1, and on success infoPage becomes 2, so the next load-more
     * asks for page 2; a failed request leaves it unchanged so the same page is retried.
     */
    private int infoPage = 1;
    private int healthPage = 1;
    /**
     * Created in initView rather than here, so it is null until initView has run.
     */
    List<ArticResInfo> headlines;
    HeadlineAdapter headlineAdapter;
    MenuIconAdapter healthMenuAdapter;
    MenuLineAdapter diseaseAdapter;
    /**
     * Assigned at the end of loadData; the scan click listener reads it only when tapped, after
     * loadData has returned.
     */
    private PermissionHelper permissionHelper;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void loadData() {
        // initView must run before the requests: the callbacks notify adapters and append to the
        // headline list that initView creates. setListeners needs pullLayout, which initView looks
        // up.
        initView();
        setListeners();
        // Fixed request parameters; work runs on the IO scheduler and results are delivered on the
        // main thread so the callback can touch views and adapters.
        ApiService.holder.getService().getHomeInfo(new HomeReq("HLWYYDZ", "1.0.2", "index_page")).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New<ModuleInfoList>>() {
                    @Override
                    public void accept(BaseResponse_New<ModuleInfoList> moduleInfoListBaseBean) {
                        onHomeInfo(moduleInfoListBaseBean);
                    }

                    // Walks the module list and matches each module name against the three grids;
                    // a match clears that grid's list, copies every menu into it and notifies its
                    // adapter. Unmatched names are ignored, and if a name repeats, the later
                    // module replaces the earlier one because of the clear.
                    public void onHomeInfo(BaseResponse_New<ModuleInfoList> moduleInfoListBaseBean) {
                        for (int i = 0; i < moduleInfoListBaseBean.getData().getModuleInfoList().length; i++) {
                            if (moduleInfoListBaseBean.getData().getModuleInfoList()[i].getModuleName().equals("主菜单")) {
                                serviceMenus.clear();
                                for (int j = 0; j < moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList().length; j++) {
                                    serviceMenus.add(moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList()[j]);
                                }
                                serviceMenuAdapter.notifyDataSetChanged();
                            } else if (moduleInfoListBaseBean.getData().getModuleInfoList()[i].getModuleName().equals("健康管理")) {
                                healthMenus.clear();
                                for (int k = 0; k < moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList().length; k++) {
                                    healthMenus.add(moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList()[k]);
                                }
                                healthMenuAdapter.notifyDataSetChanged();
                            } else if (moduleInfoListBaseBean.getData().getModuleInfoList()[i].getModuleName().equals("专病服务")) {
                                diseaseMenus.clear();
                                for (int k = 0; k < moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList().length; k++) {
                                    diseaseMenus.add(moduleInfoListBaseBean.getData().getModuleInfoList()[i].getMenuInfoList()[k]);
                                }
                                diseaseAdapter.notifyDataSetChanged();
                            }
                        }
                        // Only the first banner module whose code is TOP is used; the break stops
                        // the search, and if none matches, the pager gets no adapter.
                        for (int i = 0; i < moduleInfoListBaseBean.getData().getBannerModuleList().length; i++) {
                            if (moduleInfoListBaseBean.getData().getBannerModuleList()[i].getModuleCode().equals("TOP")) {
                                banners.clear();
                                for (int j = 0; j < moduleInfoListBaseBean.getData().getBannerModuleList()[i].getBannerInfoList().length; j++) {
                                    banners.add(moduleInfoListBaseBean.getData().getBannerModuleList()[i].getBannerInfoList()[j]);

                                }
                                // A new pager adapter is built on every home-info response; its
                                // count and item views read the shared banners list when called.
                                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(bannerPager.getViewPager()) {
                                    @Override
                                    public int getRealCount() {
                                        return banners.size();
                                    }

                                    @Override
                                    public View getItemView(ViewGroup container, int position) {
                                        // Each item starts with a placeholder image and rounded
                                        // corners of 6 dp; the network image is then loaded over
                                        // the placeholder.
                                        View view = LayoutInflater.from(context).inflate(R.layout.banner_layout, null, false);
                                        ShapedImageView shapedImageView = view.findViewById(R.id.shaped_image);
                                        shapedImageView.setShape(1, MediaHelper.INSTANCE.dpToPx(activity, 6.0F));
                                        shapedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        shapedImageView.setImageResource(R.drawable.banner_de);
                                        shapedImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Dispatch is by URL prefix. An http or https link
                                                // opens as is. An inner link takes the text after
                                                // the first '@' as an article id, so "inner@42"
                                                // splits into "inner" and "42" and opens the detail
                                                // page for 42. A scheme URL goes to SchemeRouter. A
                                                // null URL or any other prefix does nothing.
                                                String url = banners.get(position).getLinkUrl();
                                                if (url == null) {
                                                    return;
                                                }
                                                if (url.startsWith("http")) {
                                                    GeneralWebActivity.Companion.launch(context, banners.get(position).getLinkUrl());
                                                } else if (url.startsWith("inner")) {
                                                    GeneralWebActivity.Companion.launch(getContext(), String.format("https://app.example/aux/article/detail?articleId=%s", banners.get(position).getLinkUrl().split("@")[1]));
                                                } else if (url.startsWith(SchemeRouter.SCHEME_URL)) {
                                                    SchemeRouter.route(context, url);
                                                }
                                            }
                                        });
                                        // position is captured by the click listener above, so
                                        // each page opens the banner it was built for.
                                        ImageLoader.instance.load(activity, banners.get(position).getImgUrl(),
                                                shapedImageView);
                                        return view;
                                    }
                                };
                                bannerPager.setAdapter(bannerPagerAdapter);
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                    }
                });
        // The empty info type feeds the headline bulletin and always asks for page 1, size 4; the
        // other two use their page counters.
        loadArticles("", 1, 4);
        loadArticles("article001", infoPage, 4);
        loadArticles("article002", healthPage, 4);
        permissionHelper = PermissionHelper.FACTORY.create(this.activity);
    }

    /**
     * infoType is captured by the callback and picks where the content goes. Any type other than
     * the three handled strings is fetched but dropped, and only the load-more state is completed.
     */
    private void loadArticles(String infoType, final int pageNumber, int pageSize) {
        ApiService.holder.getService().getIformList(new ArticReq(infoType, "app003", pageNumber, pageSize)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New<ArticRes>>() {
                    @Override
                    public void accept(BaseResponse_New<ArticRes> articleInfoBaseBean) {
                        onArticles(articleInfoBaseBean);
                    }

                    public void onArticles(BaseResponse_New<ArticRes> articleInfoBaseBean) {
                        // Headlines are appended and a fresh bulletin adapter is set each time.
                        // Each article list is appended, its adapter notified, and only then its
                        // page counter incremented.
                        switch (infoType) {
                            case "":
                                headlines.addAll(articleInfoBaseBean.getData().getContent());
                                headlineAdapter = new HeadlineAdapter(headlines);
                                bulletinView.setAdapter(headlineAdapter);
                                break;
                            case "article001":
                                infoArticles.addAll(articleInfoBaseBean.getData().getContent());
                                infoArticleAdapter.notifyDataSetChanged();
                                infoPage++;
                                break;
                            case "article002":
                                healthArticles.addAll(articleInfoBaseBean.getData().getContent());
                                healthArticleAdapter.notifyDataSetChanged();
                                healthPage++;
                                break;
                        }
                        // Runs for every response type, so a headline or the other list's response
                        // can also end a pending load-more.
                        if (pullLayout.isLoading()) {
                            pullLayout.loadingComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onError(throwable);
                    }

                    // On a failure the page counter is not advanced, and a pending load-more is
                    // completed.
                    public void onError(Throwable throwable) {
                        if (pullLayout.isLoading()) {
                            pullLayout.loadingComplete();
                        }
                    }
                });
    }

    private void setListeners() {
        // Load-more fetches the next page of the list that is currently shown; the tab listener
        // sets which list is visible.
        pullLayout.setLoadMoreListener(new PullLayout.ILoad() {
            @Override
            public void beginLoad() {
                // Before any tab is selected, visibility comes from the layout; if infoList is not
                // VISIBLE, the health list's next page is requested.
                if (infoList.getVisibility() == View.VISIBLE) {
                    loadArticles("article001", infoPage, 4);
                } else {
                    loadArticles("article002", healthPage, 4);
                }
            }
        });
        pullLayout.setPullHdr(new PullLayout.PullHdr() {
            @Override
            public boolean checkCanPullUp() {
                // True only when scrolled exactly to the bottom. For example, content height 2400,
                // viewport 1600 and scrollY 800 give 2400 == 2400 (true); at scrollY 799 it is
                // false.
                return scrollView.getChildAt(0).getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight();
            }
        });
        pullLayout.setEnabled(true);
    }

    private void initView() {
        pullLayout = findView(R.id.pull);
        scrollView = findView(R.id.scroll_view);
        healthList = findView(R.id.list_helath);
        infoList = findView(R.id.list_info);
        // Both article lists use the same row layout and are bound to their own list fields, so
        // list positions index those fields directly.
        healthArticleAdapter = new ArticleAdapter(getActivity(), healthArticles, R.layout.info_his_item);
        infoArticleAdapter = new ArticleAdapter(getActivity(), infoArticles, R.layout.info_his_item);
        healthList.setAdapter(healthArticleAdapter);
        infoList.setAdapter(infoArticleAdapter);
        healthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the article detail web page for the id of the tapped health article.
                GeneralWebActivity.Companion.launch(getContext(), String.format("https://app.example/aux/article/detail?articleId=%s", healthArticles.get(position).getId()));
            }
        });
        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GeneralWebActivity.Companion.launch(getContext(), String.format("https://app.example/aux/article/detail?articleId=%s", infoArticles.get(position).getId()));
            }
        });
        bannerPager = findView(R.id.banner);

        serviceGrid = findView(R.id.func_grid);
        serviceGrid.setVerticalSpacing(20);
        serviceMenuAdapter = new MenuAdapter(context, serviceMenus, R.layout.service_item);
        serviceGrid.setAdapter(serviceMenuAdapter);
        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { //线上问诊
                // Returns early when checkLogin reports false. Otherwise the menu code selects the
                // destination, and codes not listed below do nothing.
                if (!UserSession.INSTANCE.checkLogin()) return;
                UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                if (serviceMenus.get(position).getMenuCode().equals("telemedicine")) {
                    // The cookie value is the prefix accountInfo= followed by a JSON object
                    // holding the user id and session token, handed to the web page along with the
                    // consultation URL.
                    CookieInfo cookieInfo = new CookieInfo(UserSession.INSTANCE.getUserInfo().getUserId(), UserSession.INSTANCE.getToken());
                    String cookies = "accountInfo=" + GsonHolder.INSTANCE.getGson().toJson(cookieInfo);
                    GeneralWebActivity.Companion.launchWithCookie(context, "https://consult.example/applyforconsulation", cookies);
                } else if (serviceMenus.get(position).getMenuCode().equals("myPatient")) { //我的患者
                    Intent intent = new Intent(context, PatientActivity.class);
                    startActivity(intent);
                } else if (serviceMenus.get(position).getMenuCode().equals("picAndTextTreat")) { //图文诊疗
                    // The session token, user id and account number go into the query string with
                    // a fixed organ code.
                    GeneralWebActivity.Companion.launch(context, String.format("https://app.example/mobile/online/index?token=%s&userId=%s&phoneNum=%s&organCode=SRJD",
                            UserSession.INSTANCE.getToken(), userInfo.getUserId(), userInfo.getAccountNo()));
                } else if (serviceMenus.get(position).getMenuCode().equals("special_service")) { //专病服务
                    Intent intent = new Intent(context, CategorySelectActivity.class);
                    intent.putExtra("start_type", 1);
                    // The menu's parameter string is parsed as JSON into MenuInfo.Parameter, and
                    // its categoryId string is turned into an int; a non-numeric id makes
                    // Integer.parseInt throw NumberFormatException.
                    intent.putExtra("id", Integer.parseInt(GsonHolder.INSTANCE.getGson().fromJson(serviceMenus.get(position).getParameter(), MenuInfo.Parameter.class).getCategoryId()));
                    intent.putExtra("title", serviceMenus.get(position).getMenuName());
                    startActivity(intent);
                }
            }
        });

        // Must exist before loadData's headline request returns, because onArticles appends to it.
        headlines = new ArrayList<>();
        bulletinView = findView(R.id.bulletin_view);
        healthGrid = findView(R.id.func_health);
        healthGrid.setVerticalSpacing(10);
        healthGrid.setHorizontalSpacing(10);
        healthMenuAdapter = new MenuIconAdapter(context, healthMenus, R.layout.health_item);
        healthGrid.setAdapter(healthMenuAdapter);
        healthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { //健康管理
                // Health items open category selection with start type 1 and the menu's own name
                // as title.
                if (!UserSession.INSTANCE.checkLogin()) return;
                Intent intent = new Intent(getContext(), CategorySelectActivity.class);
                intent.putExtra("start_type", 1);
                intent.putExtra("id", Integer.parseInt(GsonHolder.INSTANCE.getGson().fromJson(healthMenus.get(position).getParameter(), MenuInfo.Parameter.class).getCategoryId()));
                intent.putExtra("title", healthMenus.get(position).getMenuName());
                startActivity(intent);

            }
        });

        diseaseGrid = findView(R.id.func_special_disease);
        diseaseGrid.setVerticalSpacing(10);
        diseaseGrid.setHorizontalSpacing(10);
        diseaseAdapter = new MenuLineAdapter(context, diseaseMenus, R.layout.special_disease_item);
        diseaseGrid.setAdapter(diseaseAdapter);
        diseaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {  //专病服务
                if (!UserSession.INSTANCE.checkLogin()) return;
                Intent intent = new Intent(getContext(), CategorySelectActivity.class);
                // Disease items use start type 2 and a fixed title instead of the menu name,
                // unlike the health grid.
                intent.putExtra("start_type", 2);
                intent.putExtra("id", Integer.parseInt(GsonHolder.INSTANCE.getGson().fromJson(diseaseMenus.get(position).getParameter(), MenuInfo.Parameter.class).getCategoryId()));
                intent.putExtra("title", "专病服务");
                startActivity(intent);

            }
        });
        healthInfoTab = findView(R.id.health_info_tab);
        healthInfoTab.addTab(healthInfoTab.newTab().setText(tabTitles[0]));
        healthInfoTab.addTab(healthInfoTab.newTab().setText(tabTitles[1]));
        healthInfoTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Shows exactly one of the two lists by comparing the tab's text with the literals
                // in tabTitles; any other text leaves visibility unchanged.
                if (tab.getText().equals("上医资讯")) {
                    infoList.setVisibility(View.VISIBLE);
                    healthList.setVisibility(View.GONE);
                } else if (tab.getText().equals("健康宣教")) {
                    infoList.setVisibility(View.GONE);
                    healthList.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        allHealthView = findView(R.id.all_health);
        allHealthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full health management list after a login check.
                if (!UserSession.INSTANCE.checkLogin()) return;
                Intent intent = new Intent(context, HealthMoreActivity.class);
                startActivity(intent);
            }
        });
        allDiseaseView = findView(R.id.all_special_disease);
        allDiseaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.INSTANCE.checkLogin()) return;
                Intent intent = new Intent(context, CategorySelectActivity.class);
                // Opens category selection with start type 2 and no id extra, unlike the disease
                // grid items.
                intent.putExtra("start_type", 2);
                intent.putExtra("title", "专病服务");
                startActivity(intent);

            }
        });
        allHealthInfoView = findView(R.id.all_health_info);
        // Opens the article list screen with start type 1; unlike the other see-all links, no
        // login check runs first.
        allHealthInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("start_type", 1);
                startActivity(intent);
            }
        });
        scanView = findView(R.id.iv_scan);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen starts only from onGranted, so without the camera permission the
                // tap does nothing further.
                permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(activity, HomeScanActivity.class));
                    }
                }, android.Manifest.permission.CAMERA);

            }
        });
        searchView = findView(R.id.search_tv);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 17 is the request code passed with the search screen launch.
                startActivityForResult(new Intent(activity, SearchActivity.class), 17);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        // Clears the context so the fragment holds no reference to it after detaching.
        super.onDetach();
        this.context = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // Home screen layout; initView looks up views in it by id.
        return R.layout.home_fragment;
    }

    /**
     * Bulletin adapter that shows one headline title per item; tapping the title opens that
     * article's detail page. It is built over the headlines list, which the superclass exposes as
     * mData.
     */
    private class HeadlineAdapter extends me.bakumon.library.adapter.BulletinAdapter<ArticResInfo> {
        public HeadlineAdapter(List<ArticResInfo> list) {
            super(activity, list);
        }

        @Override
        public View getView(final int position) {
            View view = getRootView(R.layout.headline_item);
            TextView textView = view.findViewById(R.id.tv1);
            // Captured as final so the click listener opens the article bound at this position,
            // not whatever is at that position later.
            final ArticResInfo article = mData.get(position);
            textView.setText(article.getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralWebActivity.Companion.launch(getContext(), String.format("https://app.example/aux/article/detail?articleId=%s", article.getId()));
                }
            });
            return view;
        }
    }
}
