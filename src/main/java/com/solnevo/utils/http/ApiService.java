/*
 * Declares the app's HTTP endpoints as Retrofit methods, each returning an RxJava Observable of a
 * response wrapper, and holds the shared client. Relative paths resolve against the base URL that
 * ServiceBuilder supplies, while methods annotated with a full URL bypass it. ServiceHolder keeps
 * two clients: a no-token one built on first use through ServiceFactory, and a token one that init
 * creates. Callers go through getService, which returns the token client once init has run and the
 * no-token client before that.
 */
package com.solnevo.utils.http;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Pair;

import com.solnevo.data.model.AddPatientReq;
import com.solnevo.data.model.AliPayRes;
import com.solnevo.data.model.AllCategoryIDReq;
import com.solnevo.data.model.AllCategoryReq;
import com.solnevo.data.model.AllCategoryRes;
import com.solnevo.data.model.ArticReq;
import com.solnevo.data.model.ArticRes;
import com.solnevo.data.model.BannerReq;
import com.solnevo.data.model.BannerRes;
import com.solnevo.data.model.BaseRequest;
import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.CaseReq;
import com.solnevo.data.model.CaseRes;
import com.solnevo.data.model.CommentListReq;
import com.solnevo.data.model.CommentListRes;
import com.solnevo.data.model.EndAdmReq;
import com.solnevo.data.model.GetIMRecord;
import com.solnevo.data.model.GetIMRecordRes;
import com.solnevo.data.model.GetImAccountReq;
import com.solnevo.data.model.GetImAccountRes;
import com.solnevo.data.model.HomeReq;
import com.solnevo.data.model.HospitalInfo;
import com.solnevo.data.model.ImAccountReq;
import com.solnevo.data.model.ImAccountRes;
import com.solnevo.data.model.LoginReq;
import com.solnevo.data.model.LoginRes;
import com.solnevo.data.model.ModuleInfoList;
import com.solnevo.data.model.MySPDEntity;
import com.solnevo.data.model.MySPEntity;
import com.solnevo.data.model.NewOrderRes;
import com.solnevo.data.model.OnlineRecordReq;
import com.solnevo.data.model.OnlineRecordRes;
import com.solnevo.data.model.PatientEntity;
import com.solnevo.data.model.PatientInfoEntity;
import com.solnevo.data.model.PatientInfoReq;
import com.solnevo.data.model.QueryAdmReq;
import com.solnevo.data.model.QueryAdmRes;
import com.solnevo.data.model.QueryMySPReq;
import com.solnevo.data.model.QuerySDReq;
import com.solnevo.data.model.ReplenishReq;
import com.solnevo.data.model.ServiceDedailRes;
import com.solnevo.data.model.ServicePackageAdmReqVO;
import com.solnevo.data.model.ServicePackageAdmRespVO;
import com.solnevo.data.model.ServicePackageByCategoryReq;
import com.solnevo.data.model.ServicePackageByCategoryRes;
import com.solnevo.data.model.ServicePackageByQueryReq;
import com.solnevo.data.model.ServicePackageReq;
import com.solnevo.data.model.TradesReq;
import com.solnevo.data.model.UmrecordReq;
import com.solnevo.data.model.UmrecordRes;
import com.solnevo.data.model.UpdateInfo;
import com.solnevo.data.model.UpdateUserInfoReq;
import com.solnevo.data.model.UserInfo;
import com.solnevo.data.model.VersionReq;
import com.solnevo.data.model.WxPayRes;

import com.solnevo.utils.LogUtils;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.List;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this is a constant pointing at the
     * single ServiceHolder object created with the class.
     */
    ServiceHolder SERVICE_HOLDER = ServiceHolder.INSTANCE;
    /**
     * A second name for the same holder object, so both fields reach the same static state.
     */
    ServiceHolder holder = SERVICE_HOLDER;

    //获取首页模块信息
    @POST("resource/homepage/app")
    Observable<BaseResponse_New<ModuleInfoList>> getHomeInfo(@Body HomeReq homeReq);

    //获取Banner
    @POST("banner/listModule")
    Observable<BaseResponse_New<List<BannerRes>>> getBanner(@Body BannerReq bannerReq);

    //根据服务编码查询分类
    @POST("servicePkgSettingModule/queryAllCategoryByServiceCode")
    Observable<BaseResponse_New<List<AllCategoryRes>>> queryAllCategoryByServiceCode(@Body AllCategoryReq allCategoryReq);

    //根据服务ID查询分类
    @POST("servicePkgSettingModule/queryAllCategoryByServiceCode")
    Observable<BaseResponse_New<List<AllCategoryRes>>> queryAllCategoryByServiceID(@Body AllCategoryIDReq allCategoryIDReq);

    //查询所有分类
    @POST("servicePkgSettingModule/servicePackageCategoryModule/queryAllCategory")
    Observable<BaseResponse_New<List<AllCategoryRes>>> queryAllCategory();

    //根据分类查询服务包
    @POST("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageByQueryServicePkgReqVo")
    Observable<BaseResponse_New<ServicePackageByCategoryRes>> queryServicePackageByCategoryId(@Body ServicePackageByCategoryReq servicePackageByCategoryReq);

    //查询服务包详情
    @POST("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageById")
    Observable<BaseResponse_New<ServiceDedailRes>> queryServicePackageById(@Body ServicePackageReq servicePackageReq);

    //按查询条件查询服务包
    @POST("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageByQueryServicePkgReqVo")
    Observable<BaseResponse_New<ServicePackageByCategoryRes>> queryServicePackageByQueryServicePkgReqVo(@Body ServicePackageByQueryReq servicePackageByCategoryReq);

    //新创建订单
    @POST("https://api.example/portal/netinquiry/package/toinquiry")
    Observable<BaseResponse<ServicePackageAdmRespVO>> queryServAdm(@Body ServicePackageAdmReqVO servicePackageAdmReqVO);

    //结束问诊
    @POST("https://api.example/portal/netinquiry/admission/patientEndAdm")
    Observable<BaseResponse<Object>> endAdm(@Body EndAdmReq endAdmReq);

    //通用订单查询
    @POST("unipay/query/trades")
    Observable<BaseResponse_New<List<NewOrderRes>>> queryTrades(@Body TradesReq tradesReq);

    //支付宝获取支付信息
    @POST("https://api.example/cloud/paygateway/alipay/orderSign")
    Observable<AliPayRes> getAilPayInfo(@Query("bizSysSeq") String bizSysSeq,
                               @Query("dealSeq") String dealSeq,
                               @Query("merchantSeq") String merchantSeq);

    //微信获取支付信息
    @POST("https://api.example/cloud/paygateway/weixin/unifiedOrder")
    Observable<WxPayRes> getWXprepay(@Query("bizSysSeq") String bizSysSeq,
                            @Query("dealSeq") String dealSeq,
                            @Query("merchantSeq") String merchantSeq,
                            @Query("dealType") String dealType);

    //查询病历信息
    @POST("https://api.example/portal/netinquiry/medicalRecord/findAdmission")
    Observable<BaseResponse<CaseRes>> getCase(@Body CaseReq caseReq);


    //获取资讯列表
    @POST("https://api.example/portal/article/docArticle/getIformList")
    Observable<BaseResponse_New<ArticRes>> getIformList(@Body ArticReq articReq);

    //------------------------------用户中心-------------------------------

    //登录
    @POST("auth/login")
    Observable<BaseResponse<LoginRes>> login(@Body LoginReq loginReq);

    //更新用户信息
    @POST("usercenter/user/updateuserinfo")
    Observable<BaseResponse<Object>> updateUserInfo(@Body UpdateUserInfoReq updateUserInfoReq);

    //跳过补充用户信息
    @POST("usercenter/user/completeuserinfo")
    Observable<BaseResponse<Object>> skipReplenishUserInfo(@Body BaseRequest baseRequest);

    //补充用户信息
    @POST("usercenter/user/completeuserinfo")
    Observable<BaseResponse<Object>> replenishUserInfo(@Body ReplenishReq replenishReq);

    //获取用户信息
    @POST("usercenter/user/userinfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body BaseRequest baseRequest);

    //检查版本更新
    @POST("version/updatecheck")
    Observable<BaseResponse_New<UpdateInfo>> checkVersion(@Body VersionReq versionReq);

    //查询IM登录账号
    @POST("im/querysdklogin")
    Observable<BaseResponse<GetImAccountRes>> queryImAccount(@Body GetImAccountReq getImAccountReq);

    //获取聊天记录
    @POST("im/getmsg")
    Observable<BaseResponse<List<GetIMRecordRes>>> getIMRecord(@Body GetIMRecord getIMRecord);

    //获取推送消息记录
    @POST("https://api.example/portal/hxgy-pushcenter/ummsg/getumengmsg")
    Observable<BaseResponse_New<List<UmrecordRes>>> getUmrecord(@Body UmrecordReq umrecordReq);

    //------------------------------------------------------------就诊人相关--------------------------------------

    //新增就诊人
    @POST("apppatientservice/addpatientinfo")
    Observable<BaseResponse<Object>> addPatient(@Body AddPatientReq addPatientReq);

    //更改就诊人
    @POST("apppatientservice/updatepatientinfo")
    Observable<BaseResponse<Object>> alterPatient(@Body AddPatientReq addPatientReq);

    //获取就诊人列表
    @POST("apppatientservice/listpatientinfo")
    Observable<BaseResponse<List<PatientEntity>>> getPatientList(@Body BaseRequest baseRequest);

    //获取就诊人信息
    @POST("apppatientservice/getpatientinfo")
    Observable<BaseResponse<PatientInfoEntity>> getPatientInfo(@Body PatientInfoReq patientInfoReq);

    //解除就诊人
    @POST("apppatientservice/patientinfounblink")
    Observable<BaseResponse<Object>> unbindPatient(@Body PatientInfoReq patientInfoReq);

    //--------------------------------------------------------我的服务包------------------------------------------------

    //获取历史服务包
    @POST("CustomerServicePkgOrder/queryOrderForUserId")
    Observable<BaseResponse<List<MySPEntity>>> queryOrderForUserId(@Body QueryMySPReq queryMySPReq);

    //查询服务包详情
    @POST("CustomerServicePkgOrder/queryOrderInfo")
    Observable<BaseResponse<MySPDEntity>> queryServiceDetails(@Body QuerySDReq querySDReq);

    //------------------------------------------------------------求医问药------------------------------------------------

    //获取历史问诊
    @POST("https://api.example/portal/netinquiry/admission/queryPatAdvisoryRecord")
    Observable<BaseResponse<OnlineRecordRes>> getOnlineRecord(@Body OnlineRecordReq onlineRecordReq);

    //获取在线问诊
    @POST("https://api.example/portal/netinquiry/admission/queryImAccount")
    Observable<BaseResponse<ImAccountRes>> getImAccount(@Body ImAccountReq imAccountReq);


     //------------------------------------------------------------求医问药------------------------------------------------

    //查询准入信息
    @POST("https://api.example/portal/netinquiry/admprocess/query")
    Observable<BaseResponse<QueryAdmRes>> queryAdm(@Body QueryAdmReq queryAdmReq);

  //新问诊->评价列表
    @POST("customerComment/list")
    Observable<BaseResponse_New<CommentListRes>> querycustomerComment(@Body CommentListReq commentListReq);

    //获取医院信息
    @POST("resource/homepage/organ")
    Observable<BaseResponse_New<HospitalInfo>> getHospitalInfo(@Body HomeReq homeReq);

    //创建retrofit
    final class ServiceBuilder extends BaseApiClient<ApiService>{

        /**
         * Names the interface this builder produces, which matches its BaseApiClient<ApiService>
         * type argument.
         */
        @Override
        protected Class<ApiService> getServiceClass() {
            return ApiService.class;
        }

        @Override
        protected String getBaseUrl() {
            return "https://api.example/portal/ehospitalcustomer/";
        }

    }

    //创建单例
    final class ServiceHolder {

        /**
         * The client that carries the access token. It stays null until init runs and is replaced
         * on each later init call. Because it is static, every holder reference sees the same
         * value.
         */
        private static ApiService instance;

        /**
         * The only holder object. The private constructor prevents others from being made, and
         * ApiService's SERVICE_HOLDER and holder fields both point here.
         */
        static final ServiceHolder INSTANCE = new ServiceHolder();
        /**
         * A reflection handle for the nontokenInstance property and its getter signature, in the
         * form kotlin.Lazy delegation reads. It holds one entry, which is read at index 0.
         */
        static final KProperty[] delegatedProperties = new KProperty[] {
                Reflection
                        .property1(
                                new PropertyReference1Impl(
                                        Reflection.getOrCreateKotlinClass(com.solnevo.utils.http.ApiService.ServiceHolder.class),
                                        "nontokenInstance",
                                        "getNontokenInstance()Lcom/solnevo/utils/http/ApiService;")) };
        /**
         * The deferred no-token client. kotlin.LazyKt.lazy without a mode argument is
         * synchronized, so ServiceFactory.invoke runs at most once even when first calls arrive
         * concurrently, and each later getValue returns the same ApiService.
         */
        private static final kotlin.Lazy nontokenLazy = kotlin.LazyKt
                .lazy(ServiceFactory.INSTANCE);

        private ServiceHolder() {}

        /**
         * Returns the token client as it is, null before init, with no fallback; use getService
         * when any client will do.
         */
        public final ApiService currentInstance() {
            return instance;
        }

        // The token instance, or the no-token one until init runs.
        public final ApiService getService() {
            // For example, before login instance is null, so the call goes to getNontokenInstance,
            // and the first such call also builds that client. After init("abc") the call returns
            // the client built with the accessToken header.
            return instance != null ? instance : getNontokenInstance();
        }

        /**
         * Builds a new client from a headers map of accessToken to token and stores it in
         * instance, replacing any earlier one. Callers that already hold the previous ApiService
         * keep using the previous header.
         */
        public final void init(String token) {
            // Logs a fixed text only; the token itself is not written to the log.
            LogUtils.INSTANCE.d("accessToken set");
            final ServiceBuilder serviceBuilder = new ServiceBuilder();
            // hashMapOf with one Pair yields a one-entry HashMap keyed accessToken. A new
            // ServiceBuilder is made on each call.
            instance = serviceBuilder.createServiceWithHeaders(kotlin.collections.MapsKt.hashMapOf(new Pair("accessToken", token)));
        }


        /**
         * Reads the lazy delegate. The first call triggers ServiceFactory.createService and caches
         * its result for every later call.
         */
        public final ApiService getNontokenInstance() {
            kotlin.Lazy lazy = nontokenLazy;
            KProperty property = delegatedProperties[0];
            // getValue is typed Object, hence the cast. It matches because ServiceFactory.invoke
            // returns the result of createService, which is typed ApiService.
            return (ApiService) lazy.getValue();
        }
    }

}
