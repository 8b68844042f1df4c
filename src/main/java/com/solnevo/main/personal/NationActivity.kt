/*
 * Lets the user pick a nation name from a list sorted by pinyin initial and returns the pick to
 * the caller. Launcher.start opens the screen for a result and passes the current choice, and rows
 * matching that choice get a check icon. initViews has to initialize Pinyin with NationPinyinMap
 * before sorting, because PinyinComparator and buildSections both convert first characters to
 * pinyin. NationAdapter is also a SectionIndexer, with sections and start positions taken from the
 * sorted list, so fast scrolling can jump between initials.
 */
package com.solnevo.main.personal

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import android.widget.TextView
import com.github.promeg.pinyinhelper.Pinyin
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.utils.DensityUtil
import kotlinx.android.synthetic.main.nation_activity.*
import java.util.Collections

class NationActivity : BaseActivity() {

    private var selected: String? = null

    override fun initViews() {
        selected = intent.getStringExtra("selected")

        setTitle("选择民族")

        // Registers the custom reading for 藏 so names starting with it sort and group under Z.
        Pinyin.init(Pinyin.newConfig().with(NationPinyinMap()))

        // The first access of the lazy list happens here, and the list is sorted in place;
        // Collections.sort is stable, so names with the same initial keep their supplier order.
        Collections.sort(mDatas, PinyinComparator)

        list.isFastScrollEnabled = true
        list.adapter = NationAdapter()
        // Returns the tapped name under the "data" extra; the position indexes mDatas directly
        // because the adapter shows that list unfiltered.
        list.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            intent.putExtra("data", mDatas[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val mDatas by lazy(NationNamesSupplier)

    override fun getLayoutId(): Int = R.layout.nation_activity

    private inner class NationAdapter : BaseAdapter(), SectionIndexer {
        override fun getItem(position: Int): Any {
            return getNationName(position)
        }

        override fun getSections(): Array<out Any> {
            return buildSections()
        }

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int {
            return mDatas.size
        }

        fun getNationName(position: Int): String {
            return mDatas[position]
        }

        /**
         * Reuses a recycled TextView or builds one 55dp tall with 16dp side padding; non-selected
         * rows clear the drawable so a reused view does not keep an earlier row's check.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val cv = convertView as? TextView ?: TextView(mActivity).apply {
                setTextColor(ContextCompat.getColor(mActivity, R.color.c_222222))
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                setPadding(DensityUtil.instance.dp2px(mActivity, 16f), 0,
                        DensityUtil.instance.dp2px(mActivity,16f), 0)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.instance.dp2px(mActivity, 55f))
            }
            cv.text = getNationName(position)
            if (selected != null && selected == getNationName(position))
                cv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_icon, 0)
            else
                cv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            return cv
        }

        // One section per distinct pinyin initial; pMap keeps the first position of each section
        fun buildSections(): Array<String> {
            val list = mutableListOf<String>()
            pMap = ArrayMap()
            for (i in 0 until mDatas.size) {
                val character = "" + Pinyin.toPinyin(mDatas[i][0])[0]
                // Because the list is sorted by initial, each new initial appears in order, e.g.
                // names starting 阿, 白, 布 give sections A, B with pMap 0→0, 1→1.
                if (!list.contains(character)) {
                    pMap.put(list.size, i)
                    list.add(character)
                }
            }

            return list.toTypedArray()
        }

        /**
         * Assigned only in buildSections, so getSections must run before getPositionForSection
         * reads it.
         */
        private lateinit var pMap: ArrayMap<Int, Int>

        override fun getPositionForSection(sectionIndex: Int): Int {
            return pMap.get(sectionIndex) ?: 0
        }

        override fun getSectionForPosition(position: Int): Int {
            return 0
        }

    }

    companion object Launcher {
        /**
         * The caller receives the chosen name under "data" in its onActivityResult.
         */
        fun start(ctx: Activity, selected: String?, requestCode: Int) {
            var intent = Intent(ctx, NationActivity::class.java)

            intent.putExtra("selected", selected)

            ctx.startActivityForResult(intent, requestCode)
        }
    }
}
