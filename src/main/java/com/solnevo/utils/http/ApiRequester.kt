/*
 * Calls the ApiService methods that match a request's arguments through reflection and reports
 * their results as events on an in-memory bus. Each request* method builds a RequestConfig and
 * passes it to invokeApi. invokeApi finds matching service methods and hands each returned
 * Observable to subscribeRequest. subscribeRequest drives the DataObserver's loading and error
 * callbacks, then posts results that callers receive through observeType. Because the bus keeps no
 * past events, a caller must subscribe before requesting, or it misses the reply.
 */
package com.solnevo.utils.http

import android.annotation.SuppressLint
import com.solnevo.MainApplication
import com.solnevo.data.model.BaseResponse
import com.solnevo.data.model.NullResponse
import com.solnevo.utils.NetworkUtils
import com.solnevo.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject

/**
 * Observe ApiService Rx api calls,
 * including custom common filter rules and event dispatching
 */
@SuppressLint("CheckResult")
class ApiRequester(val mObserver: DataObserver) {

    /**
     * toSerialized lets post be called from the IO and main threads without overlapping onNext
     * calls.
     */
    private val mBus: Subject<Any> by lazy {
        io.reactivex.subjects.PublishSubject.create<Any>().toSerialized()
    }

    fun post(obj: Any) {
        mBus.onNext(obj)
    }

    /**
     * ofType matches instances of tClass and its subclasses, such as a NullResponse when its
     * supertype is requested.
     */
    fun <T> observeType(tClass : Class<T>): Observable<T> {
        return mBus.ofType(tClass)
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
            // An empty name matches every method name, so only the arity and argument types
            // decide.
            if (!(apiName.isEmpty() || apiName == method.name) || argTypes.size != os.size) {
                continue
            }
            var typeCheck = true
            var i = 0
            while (i < argTypes.size) {
                // Types must be exactly equal, so an argument whose class is a subclass of the
                // declared parameter type does not match. A boxed Integer passed for an int
                // parameter does not match either.
                if (argTypes[i] != os[i].javaClass) {
                    typeCheck = false
                    break
                }
                i++
            }
            if (typeCheck) {
                try {
                    val e: Observable<Any> = method.invoke(ApiService.holder.getService(), *os) as Observable<Any>
                    subscribeRequest(config, e)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // A failed invocation stops the scan, and methods not yet checked are never
                    // called.
                    return
                }
            }
        }
    }

    private fun subscribeRequest(config: ApiRequester.RequestConfig, e: Observable<Any>) {
        // The source runs on the IO thread because this subscribeOn is closest to it. The later
        // main-thread subscribeOn makes doOnSubscribe, and thus showLoading, run on the main
        // thread.
        e.subscribeOn(io.reactivex.schedulers.Schedulers.io()) //request in IO thread
                .doOnSubscribe(Consumer<Any> { _ ->
                    if (!config.isSilent) {
                        mObserver.showLoading()
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // response in main thread
                .subscribe(Consumer<Any> { o ->
                    if (!config.isSilent) {
                        mObserver.hideLoading()
                    }
                    if (o !is BaseResponse<*>) {
                        post(o) // just post any type non BaseResponse response data
                    } else {
                        // The config's name is copied onto the response so subscribers can tell
                        // which request it answers; it stays empty for unnamed requests.
                        o.reqName = config.name
                        // errCode is checked before code, so tokenError fires even for silent
                        // requests.
                        if (o.errCode == "1110001") {
                            mObserver.tokenError()
                        }else if (o.code == "1") {
                            if (config.isRaw) {
                                post(o) // filter the response data itself
                            } else {
                                // A null data field becomes a NullResponse, so subscribers still
                                // get an event for the request.
                                post(o.data ?: NullResponse(config.name)) // non null data
                            }
                        } else {
                            if (!config.isSilent) {
                                mObserver.showError(o.msg)
                            }
                        }
                    }
                }, Consumer<Throwable> { _ ->
                    if (!config.isSilent) {
                        mObserver.hideLoading()
                    }
                    var errmsg = "连接服务器失败"
                    if(!NetworkUtils.isNetworkAvailable(MainApplication.instance))
                    {
                        errmsg="网络不给力请稍后重试"
                        ToastUtil.instance.showToast(errmsg)
                    }
                    else
                    {
                        // Unlike the success path, this error is shown even for silent requests.
                        mObserver.showError(errmsg)
                    }

                })
    }


    /**
     * Each with* method changes this instance and returns it, so the calls chain in any order.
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
