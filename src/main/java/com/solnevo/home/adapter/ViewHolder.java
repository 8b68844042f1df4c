/*
 * Wraps one inflated list row and stores itself as the row's tag, so obtain can recover the holder
 * from a recycled view instead of inflating again. getView caches findViewById results by id in a
 * SparseArray, and the setters build on it and return the holder so calls can be chained.
 */
package com.solnevo.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private SparseArray<View> viewCache;
    private int mPosition;
    private Context mContext;
    private View itemView;
    private int layoutId;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mPosition = position;
        this.viewCache = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    /**
     * On reuse the layoutId is ignored, so a recycled view must have been inflated from the same
     * layout, and its tag must hold a ViewHolder or the cast fails.
     */
    public static ViewHolder obtain(Context context, View contentView,
                                    ViewGroup parent, int layoutId, int position) {
        if (contentView == null) {  //如果视图不存在就创建一个新的， 存在直接取出来复用
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) contentView.getTag();
            holder.mPosition = position;            //复用时更新位置
            return holder;
        }
    }

    /**
     * An id missing from the row caches null, so later calls search again and the setters that use
     * the result fail.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);  //先从缓存中去获取view视图
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);    //若是不存在将其存入缓存
        }
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }

    public ViewHolder setText(int viewId, String value) { //设置文本
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {//设置背景
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value, and looks it up through the context's
     * resources.
     */
    public ViewHolder setTextColor(int viewId, int color) {  //设置文字颜色
        ((TextView) getView(viewId)).setTextColor(mContext.getResources().getColor(color));
        return this;
    }

    /**
     * False makes the view invisible rather than gone, so it still takes up its space.
     */
    public ViewHolder setVisible(int viewId, boolean isVisible) {
        getView(viewId).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

}
