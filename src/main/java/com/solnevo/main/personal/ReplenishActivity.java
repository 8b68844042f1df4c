/*
 * Collects a user's basic profile (name, credential type and number, gender, birth date and
 * nation) and either submits it or lets the user skip. Each field change calls updateNextButton.
 * Once any field is filled, that method activates the next button and attaches a click handler
 * that validates the name and the credential pair and then sends a ReplenishReq. A BaseResponse
 * subscription set up in initLayout copies the same view values into the session's UserInfo, saves
 * it, shows a toast and closes the activity two seconds later. The skip menu item sends a silent
 * skip request and closes at once.
 */
package com.solnevo.main.personal;

import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.solnevo.R;
import com.solnevo.adapter.PersonalInfoFormActivity;
import com.solnevo.data.CredType;
import com.solnevo.data.Nationality;
import com.solnevo.data.model.BaseRequest;
import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.ReplenishReq;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.ToastHelper;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.http.ApiRequester;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class ReplenishActivity extends PersonalInfoFormActivity {
    /**
     * Lazily created map from view id to the view found for it, filled only by getViewById.
     */
    private HashMap viewCache;

    /**
     * Static pass-throughs like this one let the anonymous listeners below reach the activity's
     * handler, the inherited form values and requester, and the private updateNextButton.
     */
    public static final Handler getHandler(ReplenishActivity activity) {
        return activity.getUiHandler();
    }

    public static final CredType getCredType(ReplenishActivity activity) {
        return activity.getCredType();
    }

    public static final Nationality getNationality(ReplenishActivity activity) {
        return activity.getNation();
    }

    public static final ApiRequester getApiClient(ReplenishActivity activity) {
        return activity.getApiRequester();
    }

    public static final String getBirth(ReplenishActivity activity) {
        return activity.getBirthday();
    }

    public static final void refreshNextButton(ReplenishActivity activity) {
        activity.updateNextButton();
    }

    public static final String getCredNoValue(ReplenishActivity activity) {
        return activity.getCredNo();
    }

    public static final String getGenderText(ReplenishActivity activity) {
        return activity.getGender();
    }

    @Override
    public int getLayoutId() {
        return R.layout.replenish_activity;
    }

    /**
     * Finds each id's view once and serves later calls from the cache.
     */
    @Override
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A missing view is stored as null, which reads back the same as absent, so such an id is
        // searched again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Removes both the toolbar's back icon and its click handler, so the toolbar offers no way
     * back. It also hooks the name field to the next button and subscribes to BaseResponse
     * results.
     */
    @Override
    public void initLayout() {
        setTitle("完善基础资料");
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
        }
        toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(null);
        }
        ((EditText) getViewById(R.id.name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ReplenishActivity.refreshNextButton(ReplenishActivity.this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Every value delivered by this subscription is treated as a successful submit;
        // handleResponse reads no field of the response itself.
        getApiRequester().observeType(BaseResponse.class).subscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                handleResponse((BaseResponse) obj);
            }

            public final void handleResponse(BaseResponse<?> baseResponse) {
                // Values are read back from the views as the request read them: cred type is kept
                // as its code, birth "请选择" as "", and an unselected cred type, gender or nation,
                // which the request sent as null, leaves the kept value as it was.
                EditText editText = (EditText) ReplenishActivity.this.getViewById(R.id.name);
                final String name = editText.getText().toString();
                final CredType credType = ReplenishActivity.getCredType(ReplenishActivity.this);
                EditText credInput = (EditText) ReplenishActivity.this.getViewById(R.id.cred);
                final String credNo = credInput.getText().toString();
                TextView choiceView = (TextView) ReplenishActivity.this.getViewById(R.id.gender);
                // Only the exact text "男" gives 1 and "女" gives 2; the placeholder gives neither.
                final String gender = choiceView.getText().toString();
                choiceView = (TextView) ReplenishActivity.this.getViewById(R.id.birth);
                final String birthdate = Intrinsics.areEqual(choiceView.getText().toString(), "请选择") ? "" : choiceView.getText().toString();
                final Nationality nation = ReplenishActivity.getNationality(ReplenishActivity.this);
                // Updates the UserInfo returned by the session and saves it back. Only the six
                // form fields are touched, so other stored fields keep their values.
                UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                userInfo.setName(name);
                if (credType != null) {
                    userInfo.setCredType(credType.getCode());
                }
                // The credential number and birth date are written even when empty, so clearing
                // them in the form clears them in the session too.
                userInfo.setCredNo(credNo);
                if (Intrinsics.areEqual(gender, "男") || Intrinsics.areEqual(gender, "女")) {
                    userInfo.setGender(Intrinsics.areEqual(gender, "男") ? 1 : 2);
                }
                userInfo.setBirthdate(birthdate);
                if (nation != null) {
                    userInfo.setNation(nation.getNName());
                }
                UserSession.INSTANCE.saveUserInfo(userInfo);
                ToastHelper.showToast(ReplenishActivity.this, "提交成功");
                // Finishing is posted 2000 ms later on the UI handler, so the toast appears while
                // the form is still shown.
                ReplenishActivity.getHandler(ReplenishActivity.this).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ReplenishActivity.this.finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Reuses profile_menu and relabels its save item as the skip action.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        if (menu != null) {
            final MenuItem findItem = menu.findItem(R.id.save);
            if (findItem != null) {
                findItem.setTitle("跳过");
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any selected item, not only the relabelled one, sends the skip request and then finishes
     * right away.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        getApiRequester().requestByNameSilent("skipReplenishUserInfo", new BaseRequest());
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The form's field-change hook re-checks the next button, alongside the name watcher set in
     * initLayout.
     */
    @Override
    protected void onFieldChanged(View view) {
        updateNextButton();
    }

    /**
     * Once any field is set, the button gets the primary background and a fresh click listener,
     * which replaces the previous one on every such call.
     */
    private final void updateNextButton() {
        EditText editText = (EditText) getViewById(R.id.name);
        Editable text = editText.getText();
        // The next button stays inactive only while every field is still empty or unselected.
        if (text.length() == 0) {
            TextView textView = (TextView) getViewById(R.id.cred_type);
            if (Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                editText = (EditText) getViewById(R.id.cred);
                text = editText.getText();
                if (text.length() == 0) {
                    textView = (TextView) getViewById(R.id.gender);
                    if (Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                        textView = (TextView) getViewById(R.id.birth);
                        if (Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                            textView = (TextView) getViewById(R.id.nation);
                            if (Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        ((TextView) getViewById(R.id.next)).setBackgroundResource(R.drawable.btn_primary);
        ((TextView) getViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
            // Validates in order before submitting: a one-character name is rejected, a chosen
            // credential type needs a number, and a typed number needs a chosen type. A form with
            // neither type nor number passes the credential checks.
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) ReplenishActivity.this.getViewById(R.id.name);
                // Only a length of exactly 1 is rejected here; for example "A" fails while "AB"
                // passes.
                if (editText.getText().length() == 1) {
                    ToastHelper.showToast(ReplenishActivity.this, "请输入真实姓名");
                    return;
                }
                TextView textView = (TextView) ReplenishActivity.this.getViewById(R.id.cred_type);
                // Example: type chosen but number empty gives the number prompt, and the handler
                // stops before the request is built.
                if (!Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                    editText = (EditText) ReplenishActivity.this.getViewById(R.id.cred);
                    Editable credText = editText.getText();
                    if (credText.length() == 0) {
                        ToastHelper.showToast(ReplenishActivity.this, "请输入证件号");
                        return;
                    }
                }
                editText = (EditText) ReplenishActivity.this.getViewById(R.id.cred);
                Editable text = editText.getText();
                // The reverse case: a number typed while the type still shows the placeholder
                // gives the type prompt.
                if (text.length() > 0) {
                    textView = (TextView) ReplenishActivity.this.getViewById(R.id.cred_type);
                    if (Intrinsics.areEqual(textView.getText().toString(), "请选择")) {
                        ToastHelper.showToast(ReplenishActivity.this, "请选择证件类型");
                        return;
                    }
                }
                ApiRequester requester = ReplenishActivity.getApiClient(ReplenishActivity.this);
                Object[] args = new Object[1];
                // Placeholder birth text becomes "" in the request, the same mapping the save step
                // applies.
                String birth = Intrinsics.areEqual(ReplenishActivity.getBirth(ReplenishActivity.this), "请选择") ? "" : ReplenishActivity.getBirth(ReplenishActivity.this);
                String credNo = ReplenishActivity.getCredNoValue(ReplenishActivity.this);
                CredType credType = ReplenishActivity.getCredType(ReplenishActivity.this);
                // With no type selected, the request carries a null code rather than the
                // placeholder.
                String credTypeCode = credType != null ? credType.getCode() : null;
                String genderText = ReplenishActivity.getGenderText(ReplenishActivity.this);
                Integer gender;
                // Gender text maps 男 to 1 and 女 to 2. Anything else, such as the placeholder, maps
                // to null, so the field is left unset in the request.
                switch (genderText) {
                    case "男":
                        gender = 1;
                        break;
                    case "女":
                        gender = 2;
                        break;
                    default:
                        gender = null;
                        break;
                }
                editText = (EditText) ReplenishActivity.this.getViewById(R.id.name);
                String name = editText.getText().toString();
                Nationality nationality = ReplenishActivity.getNationality(ReplenishActivity.this);
                String nationName = nationality != null ? nationality.getNName() : null;
                // Arguments follow the ReplenishReq constructor order: birth, credential number,
                // credential type code, gender, name, nation name.
                args[0] = new ReplenishReq(birth, credNo, credTypeCode, gender, name, nationName);
                // The request goes out as a one-element argument array. Nothing in this handler
                // reads a reply; the success path is the BaseResponse subscription in initLayout.
                requester.requestRaw(args);
            }
        });
    }
}
