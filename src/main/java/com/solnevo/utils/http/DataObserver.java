package com.solnevo.utils.http;

/**
 * View callbacks for requests. tokenError reports an expired token separately from showError's
 * message.
 */
public interface DataObserver {

    /**
     * 显示进度条
     */
    void showLoading();

    /**
     * 隐藏进度条
     */
    void hideLoading();

    /**
     * Token过期
     */
    void tokenError();

    /**
     * 显示错误
     * @param message 错误信息
     */
    void showError(String message);

}
