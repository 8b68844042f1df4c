package com.solnevo.utils.http;

import c.c.b.p;
import c.c.b.r;
import c.f.g;
import c.f_2;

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

import e.c.o;
import e.c.t;

import io.reactivex.e_2;

import java.util.List;

/**
 * Request interface. Each method is annotated with its path, and most take one request body. Some
 * paths share an endpoint and differ only in body type: queryAllCategoryByServiceCode and
 * queryAllCategoryByServiceID; queryServicePackageByCategoryId and
 * queryServicePackageByQueryServicePkgReqVo; skipReplenishUserInfo and replenishUserInfo.
 * addPatient and alterPatient share the AddPatientReq body but use different paths. Replies come
 * wrapped either in BaseResponse or in BaseResponse_New, so callers must unwrap per method. The
 * two pay calls return AliPayRes and WxPayRes with no wrapper and take named string arguments
 * instead of a body. Some paths include scheme and host; the rest are relative.
 */
public interface ApiService {

    /**
     * Shared holder reached through the interface. Call SERVICE_HOLDER.init(token) before
     * currentInstance(), which returns null until then.
     */
    ServiceHolder SERVICE_HOLDER = ServiceHolder.INSTANCE;

    //获取首页模块信息
    @o("resource/homepage/app")
    e_2<BaseResponse_New<ModuleInfoList>> getHomeInfo(@e.c.a_2 HomeReq homeReq);

    //获取Banner
    @o("banner/listModule")
    e_2<BaseResponse_New<List<BannerRes>>> getBanner(@e.c.a_2 BannerReq bannerReq);

    //根据服务编码查询分类
    @o("servicePkgSettingModule/queryAllCategoryByServiceCode")
    e_2<BaseResponse_New<List<AllCategoryRes>>> queryAllCategoryByServiceCode(@e.c.a_2 AllCategoryReq allCategoryReq);

    //根据服务ID查询分类
    @o("servicePkgSettingModule/queryAllCategoryByServiceCode")
    e_2<BaseResponse_New<List<AllCategoryRes>>> queryAllCategoryByServiceID(@e.c.a_2 AllCategoryIDReq allCategoryIDReq);

    //查询所有分类
    @o("servicePkgSettingModule/servicePackageCategoryModule/queryAllCategory")
    e_2<BaseResponse_New<List<AllCategoryRes>>> queryAllCategory();

    //根据分类查询服务包
    @o("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageByQueryServicePkgReqVo")
    e_2<BaseResponse_New<ServicePackageByCategoryRes>> queryServicePackageByCategoryId(@e.c.a_2 ServicePackageByCategoryReq servicePackageByCategoryReq);

    //查询服务包详情
    @o("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageById")
    e_2<BaseResponse_New<ServiceDedailRes>> queryServicePackageById(@e.c.a_2 ServicePackageReq servicePackageReq);

    //按查询条件查询服务包
    @o("servicePkgSettingModule/servicePackageSetModule/servicePackage/queryServicePackageByQueryServicePkgReqVo")
    e_2<BaseResponse_New<ServicePackageByCategoryRes>> queryServicePackageByQueryServicePkgReqVo(@e.c.a_2 ServicePackageByQueryReq servicePackageByCategoryReq);

    //新创建订单
    @o("https://api.example/portal/netinquiry/package/toinquiry")
    e_2<BaseResponse<ServicePackageAdmRespVO>> queryServAdm(@e.c.a_2 ServicePackageAdmReqVO servicePackageAdmReqVO);

    //结束问诊
    @o("https://api.example/portal/netinquiry/admission/patientEndAdm")
    e_2<BaseResponse<Object>> endAdm(@e.c.a_2 EndAdmReq endAdmReq);

    //通用订单查询
    @o("unipay/query/trades")
    e_2<BaseResponse_New<List<NewOrderRes>>> queryTrades(@e.c.a_2 TradesReq tradesReq);

    //支付宝获取支付信息
    @o("https://api.example/cloud/paygateway/alipay/orderSign")
    e_2<AliPayRes> getAilPayInfo(@t("bizSysSeq") String bizSysSeq,
                               @t("dealSeq") String dealSeq,
                               @t("merchantSeq") String merchantSeq);

    //微信获取支付信息
    @o("https://api.example/cloud/paygateway/weixin/unifiedOrder")
    e_2<WxPayRes> getWXprepay(@t("bizSysSeq") String bizSysSeq,
                            @t("dealSeq") String dealSeq,
                            @t("merchantSeq") String merchantSeq,
                            @t("dealType") String dealType);

    //查询病历信息
    @o("https://api.example/portal/netinquiry/medicalRecord/findAdmission")
    e_2<BaseResponse<CaseRes>> getCase(@e.c.a_2 CaseReq caseReq);


    //获取资讯列表
    @o("https://api.example/portal/article/docArticle/getIformList")
    e_2<BaseResponse_New<ArticRes>> getIformList(@e.c.a_2 ArticReq articReq);

    //------------------------------用户中心-------------------------------

    //更新用户信息
    @o("usercenter/user/updateuserinfo")
    e_2<BaseResponse<Object>> updateUserInfo(@e.c.a_2 UpdateUserInfoReq updateUserInfoReq);

    //跳过补充用户信息
    @o("usercenter/user/completeuserinfo")
    e_2<BaseResponse<Object>> skipReplenishUserInfo(@e.c.a_2 BaseRequest baseRequest);

    //补充用户信息
    @o("usercenter/user/completeuserinfo")
    e_2<BaseResponse<Object>> replenishUserInfo(@e.c.a_2 ReplenishReq replenishReq);

    //获取用户信息
    @o("usercenter/user/userinfo")
    e_2<BaseResponse<UserInfo>> getUserInfo(@e.c.a_2 BaseRequest baseRequest);

    //检查版本更新
    @o("version/updatecheck")
    e_2<BaseResponse_New<UpdateInfo>> checkVersion(@e.c.a_2 VersionReq versionReq);

    //查询IM登录账号
    @o("im/querysdklogin")
    e_2<BaseResponse<GetImAccountRes>> queryImAccount(@e.c.a_2 GetImAccountReq getImAccountReq);

    //获取聊天记录
    @o("im/getmsg")
    e_2<BaseResponse<List<GetIMRecordRes>>> getIMRecord(@e.c.a_2 GetIMRecord getIMRecord);

    //获取推送消息记录
    @o("https://api.example/portal/hxgy-pushcenter/ummsg/getumengmsg")
    e_2<BaseResponse_New<List<UmrecordRes>>> getUmrecord(@e.c.a_2 UmrecordReq umrecordReq);

    //------------------------------------------------------------就诊人相关--------------------------------------

    //新增就诊人
    @o("apppatientservice/addpatientinfo")
    e_2<BaseResponse<Object>> addPatient(@e.c.a_2 AddPatientReq addPatientReq);

    //更改就诊人
    @o("apppatientservice/updatepatientinfo")
    e_2<BaseResponse<Object>> alterPatient(@e.c.a_2 AddPatientReq addPatientReq);

    //获取就诊人列表
    @o("apppatientservice/listpatientinfo")
    e_2<BaseResponse<List<PatientEntity>>> getPatientList(@e.c.a_2 BaseRequest baseRequest);

    //获取就诊人信息
    @o("apppatientservice/getpatientinfo")
    e_2<BaseResponse<PatientInfoEntity>> getPatientInfo(@e.c.a_2 PatientInfoReq patientInfoReq);

    //解除就诊人
    @o("apppatientservice/patientinfounblink")
    e_2<BaseResponse<Object>> unbindPatient(@e.c.a_2 PatientInfoReq patientInfoReq);

    //--------------------------------------------------------我的服务包------------------------------------------------

    //获取历史服务包
    @o("CustomerServicePkgOrder/queryOrderForUserId")
    e_2<BaseResponse<List<MySPEntity>>> queryOrderForUserId(@e.c.a_2 QueryMySPReq queryMySPReq);

    //查询服务包详情
    @o("CustomerServicePkgOrder/queryOrderInfo")
    e_2<BaseResponse<MySPDEntity>> queryServiceDetails(@e.c.a_2 QuerySDReq querySDReq);

    //------------------------------------------------------------求医问药------------------------------------------------

    //获取历史问诊
    @o("https://api.example/portal/netinquiry/admission/queryPatAdvisoryRecord")
    e_2<BaseResponse<OnlineRecordRes>> getOnlineRecord(@e.c.a_2 OnlineRecordReq onlineRecordReq);

    //获取在线问诊
    @o("https://api.example/portal/netinquiry/admission/queryImAccount")
    e_2<BaseResponse<ImAccountRes>> getImAccount(@e.c.a_2 ImAccountReq imAccountReq);


     //------------------------------------------------------------求医问药------------------------------------------------

    //查询准入信息
    @o("https://api.example/portal/netinquiry/admprocess/query")
    e_2<BaseResponse<QueryAdmRes>> queryAdm(@e.c.a_2 QueryAdmReq queryAdmReq);

  //新问诊->评价列表
    @o("customerComment/list")
    e_2<BaseResponse_New<CommentListRes>> querycustomerComment(@e.c.a_2 CommentListReq commentListReq);

    //获取医院信息
    @o("resource/homepage/organ")
    e_2<BaseResponse_New<HospitalInfo>> getHospitalInfo(@e.c.a_2 HomeReq homeReq);

    //创建retrofit
    final class ServiceBuilder extends BaseApiClient<ApiService>{

        @Override
        protected Class<ApiService> getServiceClass() {
            return ApiService.class;
        }

        @Override
        protected String getBaseUrl() {
            // Root for the relative paths above; it ends in a slash and those paths start without
            // one.
            return "https://api.example/portal/ehospitalcustomer/";
        }

    }

    //创建单例
    final class ServiceHolder {

        /**
         * Null until init runs. Each init replaces it, so callers still holding an older instance
         * keep the old token.
         */
        private static ApiService instance;

        /**
         * The only ServiceHolder, since the constructor is private.
         */
        static final ServiceHolder INSTANCE = new ServiceHolder();
        static final g[] delegatedProperties = new g[] {
                (g) r
                        .a(
                                new p(
                                        r.a(com.solnevo.utils.http.ApiService.ServiceHolder.class),
                                        "nontokenInstance",
                                        "getNontokenInstance()Lcom/solnevo/utils/http/ApiService;")) };
        /**
         * Built from ServiceFactory.INSTANCE, which creates the service through createService,
         * without the header map that init passes.
         */
        private static final c.b_2 nontokenLazy = c.c_2
                .a((c.c.a.a_2) ServiceFactory.INSTANCE);

        private ServiceHolder() {}

        /**
         * Returns whatever init last stored, or null if init has not run.
         */
        public final ApiService currentInstance() {
            return instance;
        }

        /**
         * Builds a new service whose headers map accessToken to token. Call again after the token
         * changes.
         */
        public final void init(String token) {
            LogUtils.INSTANCE.debug(token);
            final ServiceBuilder serviceBuilder = new ServiceBuilder();
            instance = serviceBuilder.createServiceWithHeaders(c.a.t.a(new f_2("accessToken", token)));
        }


        /**
         * Service from nontokenLazy, for calls made without the accessToken header.
         */
        public final ApiService getNontokenInstance2() {
            c.b_2 lazy = nontokenLazy;
            g property = delegatedProperties[0];
            return (ApiService) lazy.getValue();
        }
    }

}
