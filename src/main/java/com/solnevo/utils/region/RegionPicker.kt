/*
 * Provides a three-column province, city and district picker whose lists are loaded asynchronously
 * by RegionRepository. initPicker registers mHandler with the repository, and the repository posts
 * each result back as a message: what 0 is provinces, 1 is cities and 2 is districts. Each level's
 * handler asks for the next level using its first entry, so a province load cascades to cities and
 * then to districts. The picker is first shown only when the first district message arrives. After
 * that, spinning a wheel restarts the cascade from that level, and confirming passes the three
 * selected regions, or null for an empty column, to the listener.
 */
package com.solnevo.utils.region

import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.solnevo.R
import com.solnevo.data.model.MyRegion
import com.solnevo.utils.area.RegionRepository

class RegionPicker constructor(private val context: Context) {

    private var listener: RegionSelectListener? = null

    /**
     * Each list stays null until its first message arrives, and show() takes a null provinces to
     * mean that the first load has not completed.
     */
    private var provinces: List<MyRegion>? = null
    private var cities: List<MyRegion>? = null
    private var districts: List<MyRegion>? = null

    /**
     * The picker and its wheels stay null until initPicker runs on the first show().
     */
    private var pickerView: OptionsPickerView<MyRegion>? = null
    private var provinceWheel: WheelView? = null
    private var cityWheel: WheelView? = null
    private var districtWheel: WheelView? = null

    // Handler
    @SuppressWarnings("unchecked")
    private val mHandler = Handler(Handler.Callback {
        // Every message's obj is cast to a region list before the what code selects the column.
        val list = it.obj as List<MyRegion>
        when(it.what) {
            0 -> {
                provinces = list
                provinceWheel?.adapter = ArrayWheelAdapter<MyRegion>(provinces)
                provinceWheel?.requestLayout()

                provinces?.run {
                    if (this.isNotEmpty()) {
                        // 更新城市
                        RegionRepository.INSTANCE.loadCities(this[0].code)
                    }
                }
            }
            1 -> {
                cities = list
                cityWheel?.adapter = ArrayWheelAdapter<MyRegion>(cities)
                cityWheel?.requestLayout()

                cities?.run {
                    if (this.isNotEmpty()) {
                        // Resetting to 0 keeps the wheel on the city whose districts are requested
                        // next.
                        cityWheel?.currentItem = 0

                        // 更新区县
                        RegionRepository.INSTANCE.loadDistricts(this[0].code)
                    } else {
                        // No city, so no districts: the old city's list is replaced by an empty one.
                        it.target.obtainMessage(2, emptyList<MyRegion>()).sendToTarget()
                    }
                }
            }
            2 -> {
                // districts is null only before the first district message, so only that first
                // message opens the picker.
                val isNull = districts == null
                districts = list
                districtWheel?.adapter = ArrayWheelAdapter<MyRegion>(districts)
                districtWheel?.requestLayout()
                districts?.run {
                    if (this.isNotEmpty()) {
                        districtWheel?.currentItem = 0
                    }
                }
                if (isNull) pickerView?.show()
            }
        }
        return@Callback true
    })

    // 设置监听
    fun setListener(listener: RegionSelectListener) {
        this.listener = listener
    }

    // 显示PickerView
    fun show() {
        // The picker is built once, and later calls reuse it.
        if (pickerView == null) {
            initPicker()
        }
        if (provinces == null) {
            RegionRepository.INSTANCE.loadProvinces()
        } else {
            pickerView?.show()
        }

    }

    // 配置PickerView
    private fun initPicker() {

        // The handler is registered before any load is requested, so that each result reaches this
        // picker.
        RegionRepository.INSTANCE.setHandler(mHandler)

        val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
            // 上下文
            this.context = this@RegionPicker.context
            // 取消按钮的颜色
            this.textColorCancel = ContextCompat.getColor(this@RegionPicker.context, R.color.c_aaaaaa)
            // 取消按钮文字大小
            this.textSizeSubmitCancel = 14
            // 确认按钮的颜色
            this.textColorConfirm = ContextCompat.getColor(this@RegionPicker.context, R.color.colorPrimary)
            // 选项监听
            this.optionsSelectListener = OnOptionsSelectListener { p0, p1, p2, _ ->
                val province = if (provinces != null && provinces!!.isNotEmpty()) provinces!![p0] else null
                // For example, if a province has no cities, the handler at what 1 posts an empty
                // district list, so city and district are both passed as null.
                val city = if (cities != null && cities!!.isNotEmpty()) cities!![p1] else null
                val district = if (districts != null && districts!!.isNotEmpty()) districts!![p2] else null
                listener?.onRegionSelected(province, city, district)
            }
            this.lineSpacingMultiplier = 2.5f
            // 选中线颜色
            this.dividerColor = ContextCompat.getColor(this@RegionPicker.context, R.color.colorPrimary)
            // 文字颜色
            this.textColorOut = ContextCompat.getColor(this@RegionPicker.context, R.color.c_aaaaaa)
            // 文字大小
            this.textSizeContent = 15
            // 标题
            this.textContentTitle = "选择地区"
        }

        pickerView = OptionsPickerView<MyRegion>(pickerOptions)

        // The casts assume the picker layout contains the wheels options1, options2 and options3.
        provinceWheel = pickerView?.findViewById(R.id.options1) as WheelView
        cityWheel = pickerView?.findViewById(R.id.options2) as WheelView
        districtWheel = pickerView?.findViewById(R.id.options3) as WheelView

        // 省份点击事件
        provinceWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            // Choosing a province reloads the cities, and the city handler then reloads the
            // districts for that province's first city.
            override fun onItemSelected(index: Int) {
                // 加载城市
                RegionRepository.INSTANCE.loadCities(provinces?.get(index)!!.code)
            }
        })

        // 城市点击事件
        cityWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            // Choosing a city reloads only the district column, using that city's code.
            override fun onItemSelected(index: Int) {
                // 加载区县
                RegionRepository.INSTANCE.loadDistricts(cities?.get(index)!!.code)
            }
        })
    }

}
