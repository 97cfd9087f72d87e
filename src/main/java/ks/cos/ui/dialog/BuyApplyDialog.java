/*
 * Holds four view fields, three text inputs and a name label, that BuyApplyDialogBinder fills by
 * the resource ids in their annotations.
 */
package ks.cos.ui.dialog;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.BaseDialog;

public class BuyApplyDialog extends BaseDialog {
  protected BuyApplyDialog() {
    super(null);
  }
  @BindView(R.id.etName)
  EditText etName;
  @BindView(R.id.etAddr)
  EditText etAddr;
  @BindView(R.id.etPhone)
  EditText etPhone;
  @BindView(R.id.tvName)
  TextView tvName;

}
