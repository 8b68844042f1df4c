package com.solnevo.reactnative

/**
 * Route of the sign-in page that UserSession.gotoLogin opens in ReactNativeActivity.
 */
object LoginRouteHelper {
    val loginPath: String = "/auth/login"
}
