package ks.cos.ui.dialog;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.rallerel.frame.dialog.BaseDialog;

public class BuyApplyDialog extends BaseDialog {
  /**
   * Passes null as the activity to BaseDialog.
   */
  protected BuyApplyDialog() {
    super(null);
  }
  /**
   * Filled by BuyApplyDialogBinder, which requires all four views.
   */
  @BindView
  EditText etName;
  @BindView
  EditText etAddr;
  @BindView
  EditText etPhone;
  @BindView
  TextView tvName;

}
