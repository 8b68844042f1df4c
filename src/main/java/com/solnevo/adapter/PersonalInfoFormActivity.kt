/*
 * An abstract base activity runs a personal-information form. bindViews looks up the form's views.
 * Tapping a field row opens a picker, a list dialog or the nation screen. The chosen value is
 * written into the matching TextView, and then onFieldChanged is called so subclasses can react.
 * Subclasses supply initLayout, read values back through the protected getters and can call
 * checkAllFilled to test a whole ViewGroup. When the credential type reads as ID card,
 * updateKeyboardMode binds a custom keyboard to the number field, and a watcher fills gender and
 * birthday from the number in place of their pickers.
 */
package com.solnevo.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.solnevo.R
import com.solnevo.data.CredType
import com.solnevo.data.Nationality
import com.solnevo.data.Profession
import com.solnevo.data.model.MyRegion
import com.solnevo.main.personal.NationActivity
import com.solnevo.utils.DialogUtils
import com.solnevo.utils.IdCardParser
import com.solnevo.utils.TextInputFilter
import com.solnevo.utils.region.RegionPicker
import com.solnevo.utils.region.RegionSelectListener
import me.elvis.common.keyboard.KeyboardBinder
import me.elvis.common.keyboard.KeyboardIdentity
import java.text.SimpleDateFormat
import java.util.Calendar

abstract class PersonalInfoFormActivity : BaseActivity() {

    private var nationButton: View? = null
    private var professionButton: View? = null

    private var areaButton: View? = null
    private var genderButton: View? = null
    private var birthdayButton: View? = null
    private var nameView: EditText? = null
    private var credNoView: EditText? = null
    /**
     * Set only through setAreaCode, which the region picker calls. getAreaCode turns a still-null
     * value into an empty string.
     */
    private var areaCode: String? = null

    private var credTypeView: TextView? = null
    private var birthdayView: TextView? = null
    private var professionView: TextView? = null
    private var genderView: TextView? = null
    private var areaView: TextView? = null
    private var nationView: TextView? = null

    private var credTypeButton: View? = null
    /**
     * Passed to NationActivity.start. onActivityResult reads the nation result only when the
     * returned request code matches it.
     */
    private val nationRequestCode = 21

    // Views that checkAllFilled does not require to be filled in
    private val ignoredIds: List<Int> by lazy {
        listOf(View.NO_ID, R.id.cameraPreview)
    }

    /**
     * Every field row shares clickListener, which dispatches on the row's id. The gender and
     * birthday rows get no listener here; updateKeyboardMode runs after initLayout and attaches or
     * removes one depending on the credential type text shown at that point.
     */
    override fun bindViews() {
        credTypeButton = findViewById(R.id.cred_type_root)
        credTypeButton?.setOnClickListener(clickListener)

        nationButton = findViewById(R.id.nation_root)
        nationButton?.setOnClickListener(clickListener)

        professionButton = findViewById(R.id.profession_root)
        professionButton?.setOnClickListener(clickListener)

        areaButton = findViewById(R.id.address_root)
        areaButton?.setOnClickListener(clickListener)

        nameView = findViewById(R.id.name)
        // Caps the name at 30 characters and also applies TextInputFilter(3).
        nameView?.filters = arrayOf(InputFilter.LengthFilter(30), TextInputFilter(3))

        credNoView = findViewById(R.id.cred)

        credTypeView = findViewById(R.id.cred_type)
        genderButton = findViewById(R.id.gender_root)
        birthdayButton = findViewById(R.id.birth_root)

        birthdayView = findViewById(R.id.birth)
        professionView = findViewById(R.id.profession)
        genderView = findViewById(R.id.gender)
        areaView = findViewById(R.id.address)
        nationView = findViewById(R.id.nation)

        initLayout()
        updateKeyboardMode()
    }

    protected fun setAreaCode(code: String) {
        areaCode = code
    }

    abstract fun initLayout()

    private val keyboardIdentity by lazy {
        KeyboardIdentity(this)
    }
    /**
     * Built on first use and then reused. Dates run from 1 January 1900 (month index 0) up to the
     * current moment, and the picker opens on today. A pick is written as yyyy-MM-dd, so 7 May
     * 1990 becomes 1990-05-07.
     */
    private val datePicker: TimePickerView by lazy {
        val start: Calendar = Calendar.getInstance()
        start.set(1900, 0, 1)
        val end = Calendar.getInstance()
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val format = SimpleDateFormat("yyyy-MM-dd")
            birthdayView?.setTextColor(getGrayColor())
            birthdayView?.text = format.format(date)
            onFieldChanged(birthdayView!!)
        })
            .setRangDate(start, Calendar.getInstance())
            .setDate(end)
            .build()
    }

    /**
     * Built lazily on the first tap and kept afterwards. Selecting a type calls updateKeyboardMode
     * before onFieldChanged, so the keyboard, length filter and ID-card watcher already match the
     * new type when subclasses react.
     */
    private val credTypeDialog: AlertDialog by lazy {
        val arrayList = CredType.getNames()
        DialogUtils.showListDialog(
            getActivity(),
            arrayList,
            DialogInterface.OnClickListener { _, which ->
                credTypeView?.setTextColor(getGrayColor())
                credTypeView?.text = arrayList[which]
                updateKeyboardMode()
                onFieldChanged(credTypeView!!)
            })
    }

    private val professionDialog: AlertDialog by lazy {
        val arrayList = Profession.getNames()
        DialogUtils.showListDialog(
            getActivity(), arrayList,
            DialogInterface.OnClickListener { _, which ->
                professionView?.setTextColor(getGrayColor())
                professionView?.text = arrayList[which]
                onFieldChanged(professionView!!)
            })
    }

    private val genderDialog: AlertDialog by lazy {
        val arrayList = arrayOf("男", "女")
        DialogUtils.showListDialog(
            getActivity(), arrayList,
            DialogInterface.OnClickListener { _, which ->
                genderView?.setTextColor(getGrayColor())
                genderView?.text = arrayList[which]
                onFieldChanged(genderView!!)
            })
    }

    /**
     * Names are joined with no separator. Codes are joined with hyphens, and a level that is null
     * is left out. For example, province code 11, city 1101 and no district give "11-1101". A null
     * province contributes an empty prefix.
     */
    private val areaPickerView: RegionPicker by lazy {
        val regionPicker = RegionPicker(getActivity())
        regionPicker.setListener(object : RegionSelectListener {
            override fun onRegionSelected(
                province: MyRegion?,
                city: MyRegion?,
                district: MyRegion?
            ) {
                areaView?.setTextColor(getGrayColor())
                areaView?.text =
                    "%s%s%s".format(province?.name ?: "", city?.name ?: "", district?.name ?: "")
                setAreaCode(
                    "%s%s%s".format(
                        province?.code ?: "",
                        if (city != null) "-${city.code}" else "",
                        if (district != null) "-${district.code}" else ""
                    )
                )
                onFieldChanged(areaView!!)
            }
        })
        regionPicker
    }


    /**
     * Pickers and dialogs are lazy, so the first tap on a row creates them. Clicks from views
     * whose ids are not listed do nothing. The nation screen receives the current nation text and
     * reports back through onActivityResult.
     */
    private val clickListener = View.OnClickListener {

        when (it.id) {
            R.id.address_root -> {
                areaPickerView.show()
            }
            R.id.birth_root -> {
                datePicker.show()
            }
            R.id.cred_type_root -> {
                credTypeDialog.show()
            }
            R.id.profession_root -> {
                professionDialog.show()
            }
            R.id.gender_root -> {
                genderDialog.show()
            }
            R.id.nation_root -> {
                NationActivity.start(getActivity(), nationView?.text.toString(), nationRequestCode)
            }
        }
    }

    /**
     * Called after a field value changes; by default it does nothing. When an ID-card number is
     * parsed, it receives credNoView rather than the gender or birthday views.
     */
    protected open fun onFieldChanged(v: View) {

    }

    /**
     * For these getters, a missing view makes the safe call yield null, and toString then returns
     * the literal text "null" instead of throwing.
     */
    protected fun getCredType(): CredType? {
        return CredType.find(credTypeView?.text.toString())
    }

    protected fun getCredNo(): String {
        return credNoView?.text.toString()
    }

    protected fun getBirthday(): String {
        return birthdayView?.text.toString()
    }

    protected fun getProfession(): Profession? {
        return Profession.find(professionView?.text.toString())
    }

    protected fun getGender(): String {
        return genderView?.text.toString()
    }

    protected fun getAreaCode(): String {
        return areaCode ?: ""
    }

    protected fun getNation(): Nationality? {
        return (Nationality.Companion as Nationality.Companion).find(nationView?.text.toString())
    }

    /**
     * Results other than RESULT_OK fall into the empty first branch and change nothing. A
     * successful nation result replaces the nation text with the "data" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode != Activity.RESULT_OK -> {

            }
            requestCode == nationRequestCode -> {
                nationView?.setTextColor(getGrayColor())
                nationView?.text = data?.getStringExtra("data")
                onFieldChanged(nationView!!)
            }
        }
    }

    /**
     * Every path that fills a field recolors its text with this color resource.
     */
    private fun getGrayColor(): Int {
        return ContextCompat.getColor(getActivity(), R.color.c_666666)
    }


    /**
     * detach runs first so the custom keyboard is never left bound to the field from an earlier
     * call.
     */
    protected fun updateKeyboardMode() {
        val keyboard = keyboardIdentity
        keyboard.detach()

        if (isIdCardSelected()) {
            credNoView?.let {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
                // Replaces the whole filter array, so only the 18-character limit applies while ID
                // card is chosen.
                it.filters = arrayOf(InputFilter.LengthFilter(18))
                KeyboardBinder.bind(keyboard, it)
                // Removed first, so choosing ID card again does not register the watcher twice.
                it.removeTextChangedListener(idCardWatcher)
                it.addTextChangedListener(idCardWatcher)
                // Runs the watcher once on the current text, so a 15- or 18-character number that
                // is already entered fills gender and birthday without another edit.
                idCardWatcher.afterTextChanged(it.text)
            }

            // Gender and birthday are taken from the ID card number
            genderButton?.setOnClickListener(null)
            birthdayButton?.setOnClickListener(null)

        } else {
            // For other credential types, the watcher is removed, the number allows up to 20
            // characters, and the gender and birthday pickers become reachable again.
            keyboard.hide()
            credNoView?.removeTextChangedListener(idCardWatcher)
            credNoView?.filters = arrayOf(InputFilter.LengthFilter(20))
            genderButton?.setOnClickListener(clickListener)
            birthdayButton?.setOnClickListener(clickListener)
        }
    }

    /**
     * Parses only at exactly 15 or 18 characters; any other length leaves gender and birthday as
     * they were. If a key is missing from the parser's map, the view text is set to null, which
     * shows as empty.
     */
    private val idCardWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.length == 15 || s.length == 18) {
                val result = IdCardParser.parseCertificate(s.toString())
                genderView?.setTextColor(getGrayColor())
                birthdayView?.setTextColor(getGrayColor())
                genderView?.text = result["gender"]
                birthdayView?.text = result["birthday"]
                onFieldChanged(credNoView!!)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Compares the displayed label with the ID card type's name, so the check depends on the
     * dialog writing that exact name.
     */
    private fun isIdCardSelected(): Boolean {
        if (credTypeView == null) {
            return false
        }
        return credTypeView?.text.toString() == CredType.IDCARD.credTypeName
    }


    /**
     * Walks the tree depth first, checking nested groups before their own children. A leaf fails
     * if it is a TextView showing exactly "请选择" or an EditText with no text; an EditText is also a
     * TextView, so both tests apply to it. Ids in ignoredIds skip only these leaf tests, so an
     * ignored ViewGroup is still searched. A group with no children returns true.
     */
    protected fun checkAllFilled(parent: ViewGroup): Boolean {
        val childCount = parent.childCount
        var i = 0
        while (i < childCount) {
            val view = parent.getChildAt(i)
            if (view is ViewGroup) {
                if (!checkAllFilled(view)) {
                    return false
                }
            }

            if (ignoredIds.indexOf(view.id) == -1) {
                if (view is TextView) {
                    val text = view.text
                    if (text == "请选择") {
                        return false
                    }
                }
                if (view is EditText) {
                    if (view.text.length == 0) {
                        return false
                    }
                }
            }
            ++i
        }
        return true

    }

    /**
     * Hides only the custom keyboard. The return value tells the caller whether anything was
     * showing and was hidden.
     */
    protected fun closeKeyboardIfShown(): Boolean {
        val keyboard = keyboardIdentity
        if (keyboard.isShowing()) {
            keyboard.hide()
            return true
        }
        return false
    }
}
