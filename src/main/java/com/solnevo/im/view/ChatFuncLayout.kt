/*
 * Custom ViewGroup that lays out function items in a four-column grid and stays hidden until
 * show(true). setDatas inflates one item per entry, tags it with its code, and routes taps through
 * onClick to the registered listener along with that code. onMeasure sizes the grid from the first
 * visible child and stores the horizontal gap that onLayout then reads, so layout relies on a
 * prior measure. Only visible children take part in either pass.
 */
package com.solnevo.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solnevo.R
import com.solnevo.utils.DensityUtil

class ChatFuncLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {

    private var listener: ChatFuncHost.FuncClickListener? = null
    private var horizontalGap: Int = 0
    /**
     * This fixed 10dp gap sits above each row and below the last one.
     */
    private var verticalGap: Int = DensityUtil.instance.dp2px(context, 10f)


    init {
        show(false)
    }

    fun show(visible: Boolean) {
        if (visible) visibility = View.VISIBLE else visibility = View.GONE
    }

    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }


    fun setDatas(datas: List<Item>) {
        // Clearing first makes repeated calls replace the items instead of appending to them.
        removeAllViews()
        datas.forEach {
            val itemView = LayoutInflater.from(context).inflate(R.layout.chat_func_item, this, false)
            (itemView.findViewById<View>(R.id.icon) as ImageView).setImageResource(it.icon)
            (itemView.findViewById<View>(R.id.name) as TextView).text = it.name
            itemView.tag = it.code
            itemView.setOnClickListener(this)
            addView(itemView)
        }
    }

    data class Item(var name: String, var icon: Int, var code: String)

    fun setItemClickListener(listener: ChatFuncHost.FuncClickListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val childCount = childCount
        val existedChildIndexes = mutableListOf<Int>()
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // 只度量可见的childview
            if (childView.getVisibility() == View.VISIBLE) {
                existedChildIndexes.add(i)
            }
        }
        val size = existedChildIndexes.size
        // With no visible children, the size stays whatever super.onMeasure set.
        if (size == 0) return
        existedChildIndexes.forEach {
            val child = getChildAt(it)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }

        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = getChildAt(existedChildIndexes[0]).measuredHeight
        // Four columns leave five equal gaps: width 1080 with 200-wide children gives (1080 - 800)
        // / 5 = 56.
        horizontalGap = ((width - 4 * getChildAt(existedChildIndexes[0]).measuredWidth) / 5f).toInt()

        var r = Math.ceil(existedChildIndexes.size / 4f.toDouble()).toInt()
        // At least two rows of height are reserved. Five items give ceil(5/4) = 2 rows, nine give
        // 3, and one item also gives 2. Height is then rows times the first child's height plus
        // (rows + 1) vertical gaps.
        if (r <= 1) r = 2
        height *= r
        height += (r + 1) * verticalGap

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        val existedChildIndexes = mutableListOf<Int>()
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // 只布局可见的childview
            if (childView.getVisibility() == View.VISIBLE) {
                existedChildIndexes.add(i)
            }
        }
        var index = 0
        var row = 0
        var column = 0
        existedChildIndexes.forEach {
            val child = getChildAt(it)
            // With gap 56 and width 200, the third item (column 2) starts at 3 * 56 + 2 * 200 =
            // 568.
            column = index % 4
            // 第n列: xstart=(n+1)*水平间距+n*子view宽度
            val xstart = (column + 1) * horizontalGap + column * child.measuredWidth
            val xend = xstart + child.measuredWidth

            var ystart = row * child.measuredHeight
            row++
            ystart += row * verticalGap
            val yend = ystart + child.measuredHeight

            child.layout(xstart, ystart, xend, yend)
            index++
            row = index / 4
        }
    }

    override fun onClick(v: View) {
        // The tag holds the item's code, set in setDatas.
        val code = v.tag as String
        listener?.onFuncClick(v, code)
    }
}
