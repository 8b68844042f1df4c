package com.solnevo.utils.http

import android.annotation.SuppressLint
import com.solnevo.MainApplication
import com.solnevo.data.model.BaseResponse
import com.solnevo.data.model.NullResponse
import com.solnevo.utils.NetworkUtils
import com.solnevo.utils.ToastUtil
import io.reactivex.c.f_2
import io.reactivex.e_2
import io.reactivex.h.c_2

/**
 * Observe ApiService Rx api calls,
 * including custom common filter rules and event dispatching
 */
@SuppressLint("CheckResult")
class ApiRequester(val mObserver: DataObserver) {

    private val mBus: c_2<Any> by lazy {
        io.reactivex.h.a_2.a<Any>().c()
    }

    fun post(obj: Any) {
        mBus.onNext(obj)
    }

    fun <T> observeType(tClass : Class<T>): e_2<T> {
        return mBus.c(tClass)
    }

    fun request(vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig(), reqs)
    }

    fun requestByName(value: String, vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig().withName(value), reqs)
    }

    fun requestByNameRaw(value: String, vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig().withName(value).withRaw(), reqs)
    }

    fun requestRaw(vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig().withRaw(), reqs)
    }

    fun requestSilent(vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig().withSilent(), reqs)
    }

    fun requestByNameSilent(value: String, vararg reqs: Any) {
        invokeApi(ApiRequester.RequestConfig().withName(value).withSilent(), reqs)
    }

    // every ApiService method whose name (when given) and argument types match is invoked
    private fun invokeApi(config: RequestConfig, os: Array<out Any>) {
        for (method in ApiService::class.java.methods) {
            val apiName = config.name
            val argTypes = method.parameterTypes
            // With no name, every ApiService method with the same argument count is a candidate,
            // and each one whose types match is invoked, not just the first.
            if (!(apiName.isEmpty() || apiName == method.name) || argTypes.size != os.size) {
                continue
            }
            var typeCheck = true
            var i = 0
            while (i < argTypes.size) {
                // Matching is by exact runtime class. Arguments arrive boxed, so a method
                // declaring a primitive parameter such as int never matches, and neither does one
                // declaring a supertype or interface.
                if (argTypes[i] != os[i].javaClass) {
                    typeCheck = false
                    break
                }
                i++
            }
            if (typeCheck) {
                try {
                    val e: e_2<Any> = method.invoke(ApiService.instance, *os) as e_2<Any>
                    subscribeRequest(config, e)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // One failing invoke ends the whole scan, so later matching methods are not
                    // called.
                    return
                }
            }
        }
    }

    private fun subscribeRequest(config: ApiRequester.RequestConfig, e: e_2<Any>) {
        e.b(io.reactivex.g.a_2.c()) //request in IO thread
                .a(f_2<Any> { _ ->
                    if (!config.isSilent) {
                        mObserver.showLoading()
                    }
                })
                .b(io.reactivex.android.b.a_2.a())
                .a(io.reactivex.android.b.a_2.a()) // response in main thread
                .a(f_2<Any> { o ->
                    if (!config.isSilent) {
                        mObserver.hideLoading()
                    }
                    if (o !is BaseResponse) {
                        post(o) // just post any type non BaseResponse response data
                    } else {
                        // Lets raw subscribers tell which named request produced the response;
                        // empty when no name was given.
                        o.reqName = config.name
                        // The token error check comes first, so that response never reaches
                        // showError or the bus, even when silent.
                        if (o.errCode == "1110001") {
                            mObserver.tokenError()
                        }else if (o.code == "1") {
                            if (config.isRaw) {
                                post(o) // filter the response data itself
                            } else {
                                // A successful response with null data is posted as a NullResponse
                                // carrying the request name, so subscribers still receive an
                                // event.
                                post(o.data ?: NullResponse(config.name)) // non null data
                            }
                        } else {
                            if (!config.isSilent) {
                                mObserver.showError(o.msg)
                            }
                        }
                    }
                }, f_2<Throwable> { _ ->
                    if (!config.isSilent) {
                        mObserver.hideLoading()
                    }
                    var errmsg = "连接服务器失败"
                    // Offline failures show a toast even in silent mode. Other failures go to
                    // showError, also regardless of silent.
                    if(!NetworkUtils.isNetworkAvailable(MainApplication.instance))
                    {
                        errmsg="网络不给力请稍后重试"
                        ToastUtil.showToast(errmsg)
                    }
                    else
                    {
                        mObserver.showError(errmsg)
                    }

                })
    }


    /**
     * Each with* call changes this instance and returns it. Defaults are no name, not raw and not
     * silent.
     */
    class RequestConfig {

        var name: String = ""
            private set
        var isRaw: Boolean = false
            private set
        var isSilent: Boolean = false
            private set


        fun withName(name: String): ApiRequester.RequestConfig {
            this.name = name
            return this
        }

        fun withRaw(): ApiRequester.RequestConfig {
            this.isRaw = true
            return this
        }

        fun withSilent(): ApiRequester.RequestConfig {
            this.isSilent = true
            return this
        }
    }
}
