/*
 * Runs one screen that either adds a new patient or shows, edits and unbinds an existing one,
 * depending on whether the launching intent carries a "pId" extra. initLayout wires the form
 * watchers and subscribes to two reply streams from the HTTP manager. Generic replies are routed
 * by request name, and PatientInfoEntity replies fill the form and keep a snapshot in patientInfo.
 * An existing patient opens read-only; the options menu switches into edit mode, and submitPatient
 * then sends alterPatient only when a field differs from that snapshot, or sends addPatient in add
 * mode. finish asks for confirmation except when a record is only being viewed, and superFinish
 * skips that check.
 */
package com.solnevo.main.personal.patient;

import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.adapter.PersonalInfoFormActivity;
import com.solnevo.data.CredType;
import com.solnevo.data.Nationality;
import com.solnevo.data.Profession;
import com.solnevo.data.model.AddPatientReq;
import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.MyRegion;
import com.solnevo.data.model.PatientInfoEntity;
import com.solnevo.data.model.PatientInfoReq;
import com.solnevo.main.common.ToastHelper;
import com.solnevo.utils.DensityUtil;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.area.RegionRepository;
import com.solnevo.utils.http.ApiRequester;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public final class AddPatientActivity extends PersonalInfoFormActivity {
    /**
     * True only between choosing edit in the menu and exitEditMode; finish reads it to decide
     * whether to confirm leaving and which warning text to show.
     */
    private boolean isEditing;
    /**
     * Created on the first getViewById call and maps each view id to its looked-up View.
     */
    private HashMap viewCache;
    /**
     * Kotlin property reference for the lazily delegated patient id; getPatientId reads entry 0
     * next to the lazy value.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AddPatientActivity.class), "mPatientId", "getMPatientId()Ljava/lang/String;"))};

    /** Lazily reads the patient id passed in the starting intent. */
    private final class PatientIdInitializer extends Lambda implements Function0 {
        /**
         * Takes no arguments, matching the Function0 shape that LazyKt.lazy expects.
         */
        PatientIdInitializer() {
            super(0);
        }

        /**
         * Called once by the Lazy below; its result is cached from then on.
         */
        @Override
        public Object invoke() {
            return this.getPatientIdExtra();
        }

        /**
         * Yields null when the intent has no "pId" extra, which makes hasPatientId false and keeps
         * the screen in add mode.
         */
        public final String getPatientIdExtra() {
            return AddPatientActivity.this.getIntent().getStringExtra("pId");
        }
    }

    /**
     * LazyKt.lazy runs the initializer on the first getPatientId call and returns the same value
     * after that, so the intent extra is read once.
     */
    private final Lazy patientIdLazy = LazyKt.lazy((Function0)(new PatientIdInitializer()));
    /**
     * Shared by the name and phone fields so that every typed change re-checks whether the next
     * button may be enabled.
     */
    private final TextWatcher formWatcher = (TextWatcher)(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            AddPatientActivity.this.updateNextButton();
        }
    });
    /**
     * Last record loaded from the server, null until the first getPatientInfo reply; submitPatient
     * compares edits against it to skip unchanged saves.
     */
    private PatientInfoEntity patientInfo;
    /**
     * Set only in onCreateOptionsMenu when a patient id exists, so it stays null in add mode and
     * the menu changes in edit and exitEditMode are skipped there.
     */
    private Menu menu;

    /**
     * The two subscriptions are set up first and the getPatientInfo request is sent last, so the
     * request goes out with its reply handler already in place.
     */
    @Override
    public void initLayout() {
        // Title for add mode; when a patient id exists it is cleared below and later replaced by
        // the loaded name.
        this.setTitle((CharSequence)"添加就诊人");
		EditText name = (EditText) this.getViewById(R.id.name);
        name.addTextChangedListener(this.formWatcher);
		EditText phone = (EditText) this.getViewById(R.id.phone);
        phone.addTextChangedListener(this.formWatcher);
        // Routes each BaseResponse by the request name it carries: unbindPatient closes at once,
        // alterPatient returns to read-only and reloads, and every other name falls to the final
        // branch.
        this.getHttpManager().observeType(BaseResponse.class).subscribe((Consumer)(new Consumer<BaseResponse<?>>() {
            public final void accept(BaseResponse<?> it) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(it.getReqName(), "unbindPatient")) {
                    ToastHelper.showToast(AddPatientActivity.this, "解绑成功");
                    // superFinish skips the leave-confirmation logic in finish, because the unbind
                    // has already been done.
                    AddPatientActivity.this.superFinish();
                } else if (kotlin.jvm.internal.Intrinsics.areEqual(it.getReqName(), "alterPatient")) {
                    ToastHelper.showToast(AddPatientActivity.this, "资料更新成功");
                    // A successful update returns the screen to read-only mode and keeps it open.
                    // The saved record is read again, so the next edit compares against it.
                    AddPatientActivity.this.exitEditMode();
                    AddPatientActivity.this.getHttpManager().requestByName("getPatientInfo", (Object)(new PatientInfoReq(AddPatientActivity.this.getPatientId())));
                } else {
                    // Any other request name ends here, including addPatient sent by
                    // submitPatient; the screen closes only after the dialog's confirm button is
                    // pressed.
                    DialogUtils.INSTANCE.showConfirm((Context)AddPatientActivity.this.getContext(), "添加成功", (android.content.DialogInterface.OnClickListener) (new android.content.DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            AddPatientActivity.this.superFinish();
                        }
                    }));
                }

            }
        }));
        // Fills every field from a loaded record, draws each value in the read-only gray colour
        // and rebuilds the area code that submitPatient later splits.
        this.getHttpManager().observeType(PatientInfoEntity.class).subscribe((Consumer)(new Consumer<PatientInfoEntity>() {
            public final void accept(PatientInfoEntity it) {
                // Stored first so that a later save compares the form against exactly this record.
                AddPatientActivity.this.patientInfo = it;
                AddPatientActivity.this.setTitle((CharSequence)it.getName());
                EditText nameInput = (EditText) AddPatientActivity.this.getViewById(R.id.name);
                nameInput.setText((CharSequence)it.getName());
                TextView credType = (TextView)(AddPatientActivity.this.getViewById(R.id.cred_type));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(credType, "cred_type");
                // CredType.Companion.findName turns the stored credential type code into its
                // display label.
                credType.setText((CharSequence)CredType.Companion.findName(it.getCredTypeCode()));
                ((TextView)(AddPatientActivity.this.getViewById(R.id.cred_type))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                EditText cred = (EditText) AddPatientActivity.this.getViewById(R.id.cred);
                cred.setText((CharSequence)it.getCredNo());
                EditText phoneInput = (EditText) AddPatientActivity.this.getViewById(R.id.phone);
                phoneInput.setText((CharSequence)it.getContactMobile());
                TextView gender = (TextView)(AddPatientActivity.this.getViewById(R.id.gender));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(gender, "gender");
                CharSequence genderText;
                // Gender code 1 and 2 each map to a label, and any other code shows blank.
                // submitPatient maps back by sending 1 only for the code-1 label and 2 for
                // anything else, so a record with code 0 would be saved as 2.
                switch(it.getGender()) {
                    case 1:
                        genderText = (CharSequence)"男";
                        break;
                    case 2:
                        genderText = (CharSequence)"女";
                        break;
                    default:
                        genderText = (CharSequence)"";
                }

                gender.setText(genderText);
                ((TextView)(AddPatientActivity.this.getViewById(R.id.gender))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                TextView birth = (TextView)(AddPatientActivity.this.getViewById(R.id.birth));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(birth, "birth");
                birth.setText((CharSequence)it.getBirthDate());
                ((TextView)(AddPatientActivity.this.getViewById(R.id.birth))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                TextView nation = (TextView)(AddPatientActivity.this.getViewById(R.id.nation));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nation, "nation");
                nation.setText((CharSequence)it.getNation());
                ((TextView)(AddPatientActivity.this.getViewById(R.id.nation))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                TextView profession = (TextView)(AddPatientActivity.this.getViewById(R.id.profession));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(profession, "profession");
                profession.setText((CharSequence) Profession.findName(it.getOccupationCode()));
                ((TextView)(AddPatientActivity.this.getViewById(R.id.profession))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                // Looks up each region by its code at levels 0, 1 and 2 for province, city and
                // area; any lookup may give null.
                MyRegion province = RegionRepository.INSTANCE.getRegion(it.getProvinceCode(), 0);
                MyRegion city = RegionRepository.INSTANCE.getRegion(it.getCityCode(), 1);
                MyRegion area = RegionRepository.INSTANCE.getRegion(it.getCityAreaCode(), 2);
                // Joins the three region codes with '-'. A null region appends the text "null", so
                // province "11", no city and area "03" give "11-null-03", which submitPatient
                // splits back into three parts.
                AddPatientActivity.this.setAreaCode((new StringBuilder()).append(province != null ? province.getCode() : null).append('-').append(city != null ? city.getCode() : null).append('-').append(area != null ? area.getCode() : null).toString());
                TextView address = (TextView)(AddPatientActivity.this.getViewById(R.id.address));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(address, "address");
                // Display address is the three region names joined with no separator; a missing
                // region contributes the text "null" here too.
                address.setText((CharSequence)((new StringBuilder()).append(province != null ? province.getName() : null).append(city != null ? city.getName() : null).append(area != null ? area.getName() : null).toString()));
                ((TextView)(AddPatientActivity.this.getViewById(R.id.address))).setTextColor(ContextCompat.getColor((Context)AddPatientActivity.this.getContext(), R.color.c_666666));
                EditText detail = (EditText) AddPatientActivity.this.getViewById(R.id.details);
                detail.setText((CharSequence)it.getDetailAddress());
                AddPatientActivity.this.updateKeyboardMode();
            }
        }));
        // An existing patient is opened read-only and its data is loaded from the server
        if (this.hasPatientId()) {
            TextView actionButton;
            // Existing records start with every input disabled and every picker indicator hidden
            // until edit is chosen from the menu.
            this.disableEditing();
            // Title stays empty until the loaded record supplies the patient name.
            this.setTitle((CharSequence)"");
            actionButton = (TextView)this.getViewById(R.id.next);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(actionButton, "next");
            // 8 is View.GONE; in this mode saving goes through the menu's save item, so the bottom
            // next button and its hint are removed.
            actionButton.setVisibility(8);
            actionButton = (TextView)this.getViewById(R.id.hint);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(actionButton, "hint");
            actionButton.setVisibility(8);
            ((LinearLayout)this.getViewById(R.id.form)).setPadding(0, DensityUtil.instance.dp2px((Context)this.getContext(), 10.0F), 0, 0);
            // The reply arrives through the PatientInfoEntity subscription above, which fills the
            // form.
            this.getHttpManager().requestByName("getPatientInfo", (Object)(new PatientInfoReq(this.getPatientId())));
        }

    }

    /**
     * Undoes edit mode: fields locked, flag cleared, the normal menu group shown again and the
     * save item hidden. Reached after a successful alterPatient reply and when a save finds no
     * changes.
     */
    private final void exitEditMode() {
        this.disableEditing();
        this.isEditing = false;
        Menu currentMenu = this.menu;
        if (currentMenu != null) {
            currentMenu.setGroupVisible(R.id.menu, true);
            MenuItem saveItem = currentMenu.findItem(R.id.save);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(saveItem, "it.findItem(R.id.save)");
            saveItem.setVisible(false);
        }

    }

    /**
     * The patient menu is inflated and kept only when an existing patient is shown; in add mode
     * the toolbar gets no extra items and menu stays null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.hasPatientId()) {
            Toolbar toolbar = this.getToolbar();
            if (toolbar != null) {
                // Swaps the toolbar's overflow icon for the black menu drawable, and only when a
                // toolbar is present.
                toolbar.setOverflowIcon(ContextCompat.getDrawable((Context)this.getContext(), R.drawable.ic_black_menu));
            }

            this.menu = menu;
            this.getMenuInflater().inflate(R.menu.patient_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every branch falls through to the superclass call at the end, so the base class still sees
     * the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        switch(item.getItemId()) {
            // Entering edit mode hides the normal group, shows save, unlocks the fields and sets
            // isEditing; nothing happens if the menu has not been created yet.
            case R.id.edit:
                if (this.menu != null) {
                    Menu currentMenu = this.menu;
                    currentMenu.setGroupVisible(R.id.menu, false);
                    currentMenu = this.menu;
                    MenuItem saveItem = currentMenu.findItem(R.id.save);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(saveItem, "it.findItem(R.id.save)");
                    saveItem.setVisible(true);
                    this.showEditableFields();
                    // Set last so that finish starts warning about unsaved edits only once the
                    // fields are really editable.
                    this.isEditing = true;
                }
                break;
            case R.id.save:
                // Save goes through the same validation and no-change check as the bottom button.
                this.submitPatient();
                break;
            case R.id.unbind: {
                 DialogUtils dialogUtils = DialogUtils.INSTANCE;
                 Context context = (Context)this.getContext();
                 EditText nameInput = (EditText) this.getViewById(R.id.name);
                 kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nameInput, "name");
                 // The warning includes the name field's current text, which may already hold an
                 // unsaved edit; only the confirm button sends unbindPatient, and its reply is
                 // handled by the BaseResponse subscriber in initLayout.
                 dialogUtils.showConfirmWithCancel(context, "解绑后" + nameInput.getText() + "若有处在进行中的问诊将无法收到医生回复，问诊记录也将一并从本账户清除，若需查看请重新绑定，请慎重操作", (android.content.DialogInterface.OnClickListener)(new android.content.DialogInterface.OnClickListener() {
                     public final void onClick(DialogInterface dialog, int which) {
                         AddPatientActivity.this.getHttpManager().requestByNameRaw("unbindPatient", new PatientInfoReq(AddPatientActivity.this.getPatientId()));
                     }
                 }), (android.content.DialogInterface.OnClickListener)null);
			}
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirror of disableEditing: makes the six picker indicators visible (0 is View.VISIBLE),
     * enables the four text inputs and the six picker rows, and restores the details placeholder.
     * Any field added to one method must be added to the other.
     */
    private final void showEditableFields() {
        ImageView cred_type_indicator = (ImageView) this.getViewById(R.id.cred_type_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred_type_indicator, "cred_type_indicator");
        cred_type_indicator.setVisibility(0);
        ImageView gender_indicator = (ImageView) this.getViewById(R.id.gender_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(gender_indicator, "gender_indicator");
        gender_indicator.setVisibility(0);
        ImageView birth_indicator = (ImageView) this.getViewById(R.id.birth_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(birth_indicator, "birth_indicator");
        birth_indicator.setVisibility(0);
        ImageView nation_indicator = (ImageView) this.getViewById(R.id.nation_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nation_indicator, "nation_indicator");
        nation_indicator.setVisibility(0);
        ImageView profession_indicator = (ImageView) this.getViewById(R.id.profession_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(profession_indicator, "profession_indicator");
        profession_indicator.setVisibility(0);
        ImageView address_indicator = (ImageView) this.getViewById(R.id.address_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(address_indicator, "address_indicator");
        address_indicator.setVisibility(0);
        EditText nameInput = (EditText) this.getViewById(R.id.name);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nameInput, "name");
        nameInput.setEnabled(true);
        EditText cred = (EditText) this.getViewById(R.id.cred);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred, "cred");
        cred.setEnabled(true);
        EditText details = (EditText) this.getViewById(R.id.details);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(details, "details");
        details.setEnabled(true);
        EditText phoneInput = (EditText) this.getViewById(R.id.phone);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(phoneInput, "phone");
        phoneInput.setEnabled(true);
        ConstraintLayout cred_type_root = (ConstraintLayout)this.getViewById(R.id.cred_type_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred_type_root, "cred_type_root");
        cred_type_root.setEnabled(true);
        ConstraintLayout gender_root = (ConstraintLayout)this.getViewById(R.id.gender_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(gender_root, "gender_root");
        gender_root.setEnabled(true);
        ConstraintLayout birth_root = (ConstraintLayout)this.getViewById(R.id.birth_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(birth_root, "birth_root");
        birth_root.setEnabled(true);
        ConstraintLayout nation_root = (ConstraintLayout)this.getViewById(R.id.nation_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nation_root, "nation_root");
        nation_root.setEnabled(true);
        ConstraintLayout profession_root = (ConstraintLayout)this.getViewById(R.id.profession_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(profession_root, "profession_root");
        profession_root.setEnabled(true);
        ConstraintLayout address_root = (ConstraintLayout)this.getViewById(R.id.address_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(address_root, "address_root");
        address_root.setEnabled(true);
        // Same view as the details field above, returned from the cache by getViewById.
        EditText detailsInput = (EditText) this.getViewById(R.id.details);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(detailsInput, "details");
        detailsInput.setHint((CharSequence)"请输入");
    }

    /**
     * Locks the form for viewing: indicators set to View.GONE, inputs and picker rows disabled,
     * and the details placeholder cleared so an empty address shows no prompt.
     */
    private final void disableEditing() {
        ImageView cred_type_indicator = (ImageView) this.getViewById(R.id.cred_type_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred_type_indicator, "cred_type_indicator");
        cred_type_indicator.setVisibility(8);
        ImageView gender_indicator = (ImageView) this.getViewById(R.id.gender_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(gender_indicator, "gender_indicator");
        gender_indicator.setVisibility(8);
        ImageView birth_indicator = (ImageView) this.getViewById(R.id.birth_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(birth_indicator, "birth_indicator");
        birth_indicator.setVisibility(8);
        ImageView nation_indicator = (ImageView) this.getViewById(R.id.nation_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nation_indicator, "nation_indicator");
        nation_indicator.setVisibility(8);
        ImageView profession_indicator = (ImageView) this.getViewById(R.id.profession_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(profession_indicator, "profession_indicator");
        profession_indicator.setVisibility(8);
        ImageView address_indicator = (ImageView) this.getViewById(R.id.address_indicator);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(address_indicator, "address_indicator");
        address_indicator.setVisibility(8);
        EditText nameInput = (EditText) this.getViewById(R.id.name);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nameInput, "name");
        nameInput.setEnabled(false);
        EditText cred = (EditText) this.getViewById(R.id.cred);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred, "cred");
        cred.setEnabled(false);
        EditText details = (EditText) this.getViewById(R.id.details);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(details, "details");
        details.setEnabled(false);
        EditText phoneInput = (EditText) this.getViewById(R.id.phone);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(phoneInput, "phone");
        phoneInput.setEnabled(false);
        ConstraintLayout cred_type_root = (ConstraintLayout)this.getViewById(R.id.cred_type_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cred_type_root, "cred_type_root");
        cred_type_root.setEnabled(false);
        ConstraintLayout gender_root = (ConstraintLayout)this.getViewById(R.id.gender_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(gender_root, "gender_root");
        gender_root.setEnabled(false);
        ConstraintLayout birth_root = (ConstraintLayout)this.getViewById(R.id.birth_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(birth_root, "birth_root");
        birth_root.setEnabled(false);
        ConstraintLayout nation_root = (ConstraintLayout)this.getViewById(R.id.nation_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nation_root, "nation_root");
        nation_root.setEnabled(false);
        ConstraintLayout profession_root = (ConstraintLayout)this.getViewById(R.id.profession_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(profession_root, "profession_root");
        profession_root.setEnabled(false);
        ConstraintLayout address_root = (ConstraintLayout)this.getViewById(R.id.address_root);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(address_root, "address_root");
        address_root.setEnabled(false);
        EditText detailsInput = (EditText) this.getViewById(R.id.details);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(detailsInput, "details");
        detailsInput.setHint((CharSequence)"");
    }

    /**
     * Hook from the base form class; each field change it reports re-checks the next button, just
     * as the text watcher does for typed input.
     */
    @Override
    protected void onFieldChanged(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        this.updateNextButton();
    }

    /**
     * The one test every method uses to tell add mode from view and edit mode.
     */
    private final boolean hasPatientId() {
        return this.getPatientId() != null;
    }

    // Enables the next button only when the whole form is filled in
    private final void updateNextButton() {
        LinearLayout form = (LinearLayout)this.getViewById(R.id.form);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(form, "form");
		// checkAllFilled from the base class inspects the form group. The click listener is set or
		// removed each time, so the button only submits while the form is complete, and the
		// background drawable is swapped to match.
		if (this.checkAllFilled((ViewGroup) form)) {
            ((TextView)this.getViewById(R.id.next)).setBackgroundResource(R.drawable.btn_primary);

            ((TextView)(this.getViewById(R.id.next))).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    AddPatientActivity.this.submitPatient();
                }
            }));
        } else {
            ((TextView)this.getViewById(R.id.next)).setBackgroundResource(R.drawable.btn_disable);
            ((TextView)(this.getViewById(R.id.next))).setOnClickListener((View.OnClickListener)null);
        }

    }

    /**
     * Rejects names shorter than two characters with a toast, then builds one request from the
     * inputs and the base-class pickers, and sends alterPatient or addPatient depending on the
     * mode.
     */
    private final void submitPatient() {
        EditText input;
        input = (EditText) this.getViewById(R.id.name);
        if (input.getText().length() < 2) {
            ToastHelper.showToast(this, "请输入真实姓名");
        } else {
            input = (EditText) this.getViewById(R.id.phone);
            String phone = input.getText().toString();
            // Splits the stored area code on '-'; "11-22-33" gives province "11", city "22" and
            // district "33".
            List area = StringsKt.split((CharSequence)this.getAreaCode(), new String[]{"-"}, false, 0);
            String birthday = this.getBirthday();
            // Missing trailing parts become empty strings, so a code with only "11" sends an empty
            // city and district.
            String districtCode = area.size() > 2 ? (String)area.get(2) : "";
            String cityCode = area.size() > 1 ? (String)area.get(1) : "";
            String credNo = this.getCredNo();
            CredType credType = this.getCredType();
            String credTypeCode = credType != null ? credType.getCode() : null;
            EditText details = (EditText) getViewById(R.id.details);
            String detailAddress = details.getText().toString();
            // Only the label for gender code 1 maps to 1; any other selection, including none,
            // sends 2.
            int gender = Intrinsics.areEqual(this.getGender(), "男") ? 1 : 2;
            input = (EditText) this.getViewById(R.id.name);
            String name = input.getText().toString();
             Nationality nationality = this.getNation();
            String nation = nationality != null ? nationality.getNName() : null;
             Profession profession = this.getProfession();
            String occupationCode = profession != null ? profession.getId() : null;
            // Province is always element 0, which exists because the split gives at least one
            // element.
            String provinceCode = (String)area.get(0);

			 AddPatientReq req = new AddPatientReq(birthday,districtCode,cityCode,phone,credNo,credTypeCode,detailAddress,gender,name,nation,occupationCode,provinceCode);
            // In edit mode the request carries the patient id, and all twelve fields are compared
            // with the loaded snapshot before anything is sent.
            if (this.hasPatientId()) {
                req.setPatientId(this.getPatientId());
                PatientInfoEntity it = this.patientInfo;
                // Skip the request when nothing was changed
                if (it != null) {
                    // If every field matches, the user gets a no-change toast, edit mode is left
                    // and the method returns without a request.
                    if (Intrinsics.areEqual(req.getBirthdate(), it.getBirthDate()) && Intrinsics.areEqual(req.getProvinceCode(), it.getProvinceCode()) && Intrinsics.areEqual(req.getCityCode(), it.getCityCode()) && Intrinsics.areEqual(req.getCityAreaCode(), it.getCityAreaCode()) && Intrinsics.areEqual(req.getContactMobile(), it.getContactMobile()) && Intrinsics.areEqual(req.getCredNo(), it.getCredNo()) && Intrinsics.areEqual(req.getCredTypeCode(), it.getCredTypeCode()) && Intrinsics.areEqual(req.getDetailAddress(), it.getDetailAddress()) && req.getGender() == it.getGender() && Intrinsics.areEqual(req.getName(), it.getName()) && Intrinsics.areEqual(req.getOccupationCode(), it.getOccupationCode()) && Intrinsics.areEqual(req.getNation(), it.getNation())) {
                        ToastHelper.showToast(this, "您的资料未做修改");
                        this.exitEditMode();
                        return;
                    }
                }

                // The reply is handled by the alterPatient branch in initLayout, which leaves edit
                // mode and reloads the record.
                this.getHttpManager().requestByNameRaw("alterPatient", req);
            } else {
                // The reply reaches the final branch of the BaseResponse subscriber, which shows a
                // confirm dialog and then closes.
                this.getHttpManager().requestByNameRaw("addPatient", req);
            }
        }
    }

    // Asks for confirmation before leaving, unless an existing patient is only being viewed
    @Override
    public void finish() {
        // When closeKeyboardIfShown returns true, this call to finish does nothing else and the
        // screen stays open.
        if (!this.closeKeyboardIfShown()) {
            if (this.hasPatientId() && !this.isEditing) {
                super.finish();
            } else {
                // Edit mode and add mode get different warnings; only the confirm button closes
                // the screen, and the null cancel listener leaves it open.
                DialogUtils.INSTANCE.showConfirmWithCancel((Context)this.getContext(), this.hasPatientId() && this.isEditing ? "返回退出编辑将不会保存您对资料进行修改的部分" : "退出后您输入的信息将会被清空", (android.content.DialogInterface.OnClickListener)(new android.content.DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        AddPatientActivity.this.superFinish();
                    }
                }), (android.content.DialogInterface.OnClickListener)null);
			}
        }

    }

    /**
     * The first call runs PatientIdInitializer to read the intent; later calls return the cached
     * value, which is null in add mode.
     */
    private final String getPatientId() {
        Lazy lazy = this.patientIdLazy;
        KProperty property = $$delegatedProperties[0];
        return (String)lazy.getValue();
    }

    /**
     * Caches lookups by id. A null result is stored as null too, so the next call for that id
     * finds nothing and searches again.
     */
    @Override
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Layout the base class inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.add_patient_activity;
    }

    /**
     * Calls the framework finish directly, bypassing the confirmation in the override; used after
     * a successful unbind or add and when the user confirms leaving.
     */
    private final void superFinish() {
        super.finish();
    }

    /**
     * Static forwarders from here down each make one call to a private or inherited member, so
     * code outside the class body can reach it.
     */
    public static final BaseActivity contextOf(AddPatientActivity activity) {
        return activity.getContext();
    }

    public static final ApiRequester httpManagerOf(AddPatientActivity activity) {
        return activity.getHttpManager();
    }

    public static final String patientIdOf(AddPatientActivity activity) {
        return activity.getPatientId();
    }

    /**
     * Closes without the leave-confirmation dialog.
     */
    public static final void finishWithoutConfirm(AddPatientActivity activity) {
        activity.superFinish();
    }

    /**
     * Replaces the snapshot that submitPatient compares against when deciding whether anything
     * changed.
     */
    public static final void storePatientInfo(AddPatientActivity activity, PatientInfoEntity patientInfo) {
        activity.patientInfo = patientInfo;
    }

    /**
     * Overwrites the dash-joined area code that submitPatient splits into province, city and
     * district.
     */
    public static final void assignAreaCode(AddPatientActivity activity, String areaCode) {
        activity.setAreaCode(areaCode);
    }

    /**
     * Returns the screen to read-only mode with the normal menu shown.
     */
    public static final void leaveEditMode(AddPatientActivity activity) {
        activity.exitEditMode();
    }

    /**
     * Forwards to the base class's keyboard-mode update, which the form filler calls after loading
     * a record.
     */
    public static final void refreshKeyboardMode(AddPatientActivity activity) {
        activity.updateKeyboardMode();
    }

    /**
     * Runs the same validation, no-change check and request as the save item and the next button.
     */
    public static final void sendPatient(AddPatientActivity activity) {
        activity.submitPatient();
    }

    /**
     * Re-checks the form and enables or disables the next button to match.
     */
    public static final void refreshNextButton(AddPatientActivity activity) {
        activity.updateNextButton();
    }
}
