/*
 * Binds the twelve row views of a message cell to the fields of a CheckMessageAdapter.ViewHolder
 * and clears them again. The constructor looks each view up by id in the inflated row and stores
 * it on the holder. unbind nulls every field and may be called once, since a second call finds no
 * target and throws.
 */
package com.solnevo.main.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevo.R;

public class CheckMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Set in the constructor and cleared by unbind, so null here means the
   * bindings are already released.
   */
  private CheckMessageAdapter.ViewHolder target;

  public CheckMessageAdapter$ViewHolder_ViewBinding(CheckMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the passed row by id and casts the view to the given class. The quoted
    // text names the field in the error raised when the id is absent, so every one of these ids
    // must exist in the row layout.
    target.checkMessageType = Utils.findRequiredViewAsType(source, R.id.check_message_type, "field 'checkMessageType'", TextView.class);
    target.ivRedhit = Utils.findRequiredViewAsType(source, R.id.iv_redhit, "field 'ivRedhit'", ImageView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tvUserName'", TextView.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    target.hisName = Utils.findRequiredViewAsType(source, R.id.his_name, "field 'hisName'", TextView.class);
    target.llHospital = Utils.findRequiredViewAsType(source, R.id.ll_hospital, "field 'llHospital'", LinearLayout.class);
    target.departmentName = Utils.findRequiredViewAsType(source, R.id.department_name, "field 'departmentName'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before the holder fields are
    // cleared, so a repeated call fails at the check instead of clearing twice.
    CheckMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkMessageType = null;
    target.ivRedhit = null;
    target.tvDetails = null;
    target.name = null;
    target.tvUserName = null;
    target.rlName = null;
    target.tvHospital = null;
    target.hisName = null;
    target.llHospital = null;
    target.departmentName = null;
    target.tvDepartment = null;
    target.tvDate = null;
  }
}
