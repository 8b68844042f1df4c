/*
 * Shows a hospital's home page: its name, level and nature, a background image, five menu images,
 * a banner carousel and a paged article list. initViews binds the views, starts the first article
 * load and sends a single hospital-info request, and both responses are handled on the main
 * thread. loadArticles fetches one page at a time and shares the page counter and the articles
 * list with the adapter and the pull layout's load-more hook. The hospital response fills the
 * banners list, which the banner pager adapter reads by position for both images and click
 * targets.
 */
package com.solnevo.main.hospital;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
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
import com.solnevo.customview.WrapListView;
import com.solnevo.data.ArticResInfo;
import com.solnevo.data.model.ArticReq;
import com.solnevo.data.model.ArticRes;
import com.solnevo.data.model.BannerInfo;
import com.solnevo.data.model.BannerRes;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.HomeReq;
import com.solnevo.data.model.HospitalInfo;
import com.solnevo.data.model.UserInfo;
import com.solnevo.home.ArticleActivity;
import com.solnevo.home.HealthMoreActivity;
import com.solnevo.home.adapter.ArticleAdapter;
import com.solnevo.home.adapter.BannerPagerAdapter;
import com.solnevo.im.media.MediaHelper;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.image.ImageLoader;
import com.solnevo.utils.http.ApiService;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HospitalFragment extends BaseFragment {
    private TextView allInfoView;
    private WrapListView articleListView;
    private AutoPagerView bannerPager;
    private ArticleAdapter articleAdapter;
    private TextView organNameView;
    private TextView organLevelView;
    private TextView organNatureView;
    private ImageView backgroundImage;
    private ImageView menuImage1;
    private ImageView menuImage2;
    private ImageView menuImage3;
    private ImageView menuImage4;
    private ImageView menuImage5;
    /**
     * Backs articleAdapter. loadArticles appends each fetched page here, and the item click
     * listener reads entries by position, so list rows and entries stay in the same order.
     */
    List<ArticResInfo> articles;
    private ScrollView scrollView;
    private PagerAdapter bannerAdapter;
    private PullLayout pullLayout;
    /**
     * Filled from the hospital response. The banner adapter reports its size as the real count and
     * indexes it by pager position.
     */
    private List<BannerInfo> banners = new ArrayList<>();
    /**
     * The next article page to request. It starts at 1 and goes up by one only after a page
     * arrives, so pages are requested as 1, then 2, then 3, and so on.
     */
    private int page = 1;
    public static HospitalFragment newInstance(){
        return new HospitalFragment();
    }
    @Override
    public void initViews() {
        allInfoView = findView(R.id.all_info_hospital);
        organNameView = findView(R.id.organ_name);
        organLevelView = findView(R.id.organLevelDesc);
        organNatureView = findView(R.id.organNatureDesc);
        backgroundImage = findView(R.id.banner_layout);
        pullLayout = findView(R.id.pull);
        menuImage1 = findView(R.id.menu_1);
        menuImage2 = findView(R.id.menu_2);
        menuImage3 = findView(R.id.menu_3);
        menuImage4 = findView(R.id.menu_4);
        menuImage5 = findView(R.id.menu_5);
        scrollView = findView(R.id.scroll_view);
        articleListView = findView(R.id.lv_info_hospital);
        // Opens the tapped article's detail page in GeneralWebActivity, using the id of the entry
        // at the same position in articles.
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                GeneralWebActivity.Companion.launch(HospitalFragment.this.getContext(), String.format("https://portal.example/aux/article/detail?articleId=%s",articles.get(position).getId()));
            }
        });
        // The list and the adapter are created before loadArticles runs, because its callback
        // appends to this list and notifies this adapter.
        articles = new ArrayList<>();
        articleAdapter = new ArticleAdapter(getContext(),articles,R.layout.info_his_item);
        articleListView.setAdapter(articleAdapter);
        loadArticles();
        bannerPager = findView(R.id.banner);
        // Sends a single request for hospital info. The work runs on the io scheduler, and the
        // result is delivered on the Android main thread, where views may be changed.
        ApiService.holder.getService().getHospitalInfo(new HomeReq("HLWYYDZ","1.0.2","sr_index_page"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New>() {
                                  @Override
                                  public void accept(BaseResponse_New baseResponse_new) {
                                      handleHospital(baseResponse_new);
                                  }
                                  public void handleHospital(BaseResponse_New<HospitalInfo> baseResponse_new){
                                      organNameView.setText(baseResponse_new.getData().getOrganName());
                                      organLevelView.setText(baseResponse_new.getData().getOrganLevelDesc());
                                      // The nature text is shown in brackets, so a value X appears
                                      // as "(X)".
                                      organNatureView.setText("("+baseResponse_new.getData().getOrganNatureDesc()+")");
                                      ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getBackgroundImgUrl(), backgroundImage);
                                      // Scans every module. For a module whose name equals the
                                      // given text, its first five menu entries fill menuImage1 to
                                      // menuImage5 in order, and each image is loaded and given a
                                      // click listener.
                                      for (int i = 0;i < baseResponse_new.getData().getModuleInfoList().length; i++){
                                          if (baseResponse_new.getData().getModuleInfoList()[i].getModuleName().equals("医院攻略")){
                                              ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[0].getImgUrl(), menuImage1);
                                              ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[1].getImgUrl(), menuImage2);
                                              ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[2].getImgUrl(), menuImage3);
                                              ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[3].getImgUrl(), menuImage4);
                                              ImageLoader.instance.load(getHostContext(), baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[4].getImgUrl(), menuImage5);
                                              String url1 = baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[0].getLinkUrl();
                                              String url2 = baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[1].getLinkUrl();
                                              String url3 = baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[2].getLinkUrl();
                                              String url4 = baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[3].getLinkUrl();
                                              String url5 = baseResponse_new.getData().getModuleInfoList()[i].getMenuInfoList()[4].getLinkUrl();
                                              // the last five characters of each menu link are used as the article id
                                              menuImage1.setOnClickListener(new ArticleClickListener(url1.substring(url1.length() - 5)));
                                              menuImage2.setOnClickListener(new ArticleClickListener(url2.substring(url2.length() - 5)));
                                              menuImage3.setOnClickListener(new ArticleClickListener(url3.substring(url3.length() - 5)));
                                              menuImage4.setOnClickListener(new ArticleClickListener(url4.substring(url4.length() - 5)));
                                              menuImage5.setOnClickListener(new ArticleClickListener(url5.substring(url5.length() - 5)));
                                          }
                                      }
                                      // Only banner modules whose code is TS_Service contribute.
                                      // All of their banners are appended in the order given, and
                                      // other modules are ignored.
                                      for (BannerRes bannerRes:baseResponse_new.getData().getBannerModuleList()) {
                                          if ("TS_Service".equals(bannerRes.getModuleCode())){
                                              for (BannerInfo banner: bannerRes.getBannerInfoList()) {
                                                  banners.add(banner);
                                              }
                                          }
                                      }
                                      // The adapter is built only after banners is filled, so the
                                      // pager sees the full count as soon as the adapter is set.
                                      bannerAdapter = new BannerPagerAdapter(bannerPager.getViewPager()) {
                                          @Override
                                          public View getItemView(ViewGroup container, final int position) {
                                              // Each page is a shaped image that shows the
                                              // banner_de drawable until the banner's own image,
                                              // loaded below, replaces it.
                                              ShapedImageView imageView = new ShapedImageView(container.getContext());
                                              imageView.setShape(1, MediaHelper.INSTANCE.dpToPx(hostContext, 6.0f));
                                              imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                              imageView.setImageResource(R.drawable.banner_de);
                                              imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                              imageView.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // position is final and captured by the listener, so
                                                      // each page opens the link of the banner that page
                                                      // shows.
                                                      Uri uri = Uri.parse(banners.get(position).getLinkUrl());
                                                      String menuCode = uri.getQueryParameter("menuCode");
                                                      // A link without a menuCode parameter gives null,
                                                      // switched on as "null". Any code other than the two
                                                      // below does nothing.
                                                      switch (String.valueOf(menuCode)){
                                                          case "JK_Manage":
                                                              Intent healthMoreIntent = new Intent(getContext(), HealthMoreActivity.class);
                                                              startActivity(healthMoreIntent);
                                                              break;
                                                          case "picAndTextTreat":
                                                              UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                                                              // Opens the online page for the signed-in user,
                                                              // passing the session token, user id and account
                                                              // number as query values.
                                                              GeneralWebActivity.Companion.launch(getContext(), String.format("https://portal.example/mobile/online/index?token=%s&userId=%s&phoneNum=%s&organCode=SRJD",UserSession.INSTANCE.getToken(),userInfo.getUserId(),userInfo.getAccountNo()));
                                                              break;
                                                      }
                                                  }
                                              });
                                              ImageLoader.instance.load(hostContext, banners.get(position).getImgUrl(), imageView);
                                              return imageView;
                                          }

                                          @Override
                                          public int getRealCount() {
                                              return banners.size();
                                          }
                                      };
                                      bannerPager.setAdapter(bannerAdapter);
                                  }
                              },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                onError(throwable);
                            }
                            // Failures of the hospital request end here, and the views keep what
                            // the layout shows.
                            public void onError(Throwable error) {

                            }
                        });
        allInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the article list screen with start_type set to 2.
                Intent articleList = new Intent(getContext(), ArticleActivity.class);
                articleList.putExtra("start_type",2);
                startActivity(articleList);
            }
        });
        // Pull loading is set up after loadArticles has already started, so the first page loads
        // without any pull.
        setupPullLoading();
    }
    private void loadArticles(){
        // Requests the page numbered by page, with four articles per page. The two codes are
        // passed as given.
        ApiService.holder.getService().getIformList(new ArticReq("article003", "app003", page, 4)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResponse_New>() {
            @Override
            public void accept(BaseResponse_New baseResponse_new) {
                handleArticles(baseResponse_new);
            }
            public void handleArticles( BaseResponse_New<ArticRes> baseResponse_new){
                // New items go on the end of the list, so pages stack up in the order they arrive.
                articles.addAll(baseResponse_new.getData().getContent());
                articleAdapter.notifyDataSetChanged();
                // Only a successful load moves the counter. After a failed load the counter stays
                // the same, so the next pull asks for the same page again.
                ++page;
                if (pullLayout.isLoading()) {
                    pullLayout.loadingComplete();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable error) {
                // A failed load-more still ends the pull, so the next one can start.
                if (pullLayout.isLoading()) {
                    pullLayout.loadingComplete();
                }
            }
        });
    }
    /**
     * Holds one article id and opens that article's detail page in GeneralWebActivity when its
     * view is clicked. Each of the five menu images gets its own instance.
     */
    class ArticleClickListener implements View.OnClickListener {
        String articleId;

        public ArticleClickListener(String articleId) {
            this.articleId = articleId;
        }

        public void onClick(View view) {
            GeneralWebActivity.Companion.launch(getContext(), String.format("https://portal.example/aux/article/detail?articleId=%s",articleId));
        }
    }
    private void setupPullLoading() {
        // A pull-up load-more fetches the next page through loadArticles, and both of its
        // callbacks end the loading state.
        pullLayout.setLoadMoreListener(new PullLayout.ILoad() {
            @Override
            public void beginLoad() {
                loadArticles();
            }
        });
        pullLayout.setPullHdr(new PullLayout.PullHdr() {
            @Override
            public boolean checkCanPullUp() {
               // Pull-up is allowed only at the very bottom, where the content height equals the
               // scroll offset plus the visible height. For example, content of 2000 px in an 800
               // px view allows it at scrollY 1200 (2000 == 2000) but not at scrollY 1000.
               return scrollView.getChildAt(0).getMeasuredHeight() == (scrollView.getScrollY()+scrollView.getHeight());
            }
        });
        pullLayout.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hospital_fragment;
    }
}
