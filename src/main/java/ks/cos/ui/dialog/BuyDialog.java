/*
 * Shows a purchase-request form with brand, car type, name, location and phone inputs and submits
 * it on a worker thread. initViews sets the layout, binds the annotated fields and wires the close
 * and publish views; publish checks the fields in order, stopping at the first empty one with a
 * prompt for it, then checks the phone number with RegexUtils before building a BuyCarTask from
 * all five values. The dialog closes only when the request returns true and reports success;
 * otherwise a failed result shows the task's message.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.BaseDialog;
import com.rallerel.frame.utils.RegexUtils;

import ks.cos.request.BuyCarTask;

public class BuyDialog extends BaseDialog {
    @BindView(R.id.etBrand)
    EditText etBrand;
    @BindView(R.id.etCarType)
    EditText etCarType;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etAddr)
    EditText etAddr;
    @BindView(R.id.etPhone)
    EditText etPhone;

    public BuyDialog(Activity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        // The layout must be set before ButterKnife.bind and findViewById, since both look views
        // up in this content.
        setContentView(R.layout.dialog_buy);
        ButterKnife.bind(this);
        setWindowStyle(9);
        findViewById(R.id.vClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuyDialog.this.dismiss();
            }
        });
        // A view holds only one click listener, so this replaces any listener set on publish
        // during binding.
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(BuyDialog.this.etBrand.getText().toString())) {
                    BuyDialog.this.showToast("请输入品牌");
                } else if (TextUtils.isEmpty(BuyDialog.this.etCarType.getText().toString())) {
                    BuyDialog.this.showToast("请输入车型");
                } else if (TextUtils.isEmpty(BuyDialog.this.etName.getText().toString())) {
                    BuyDialog.this.showToast("请输入姓名");
                } else if (TextUtils.isEmpty(BuyDialog.this.etAddr.getText().toString())) {
                    BuyDialog.this.showToast("请输入所在地");
                } else if (TextUtils.isEmpty(BuyDialog.this.etPhone.getText().toString())) {
                    BuyDialog.this.showToast("请输入手机号");
                } else if (RegexUtils.checkMobile(BuyDialog.this.etPhone.getText().toString())) {
                    new Thread(new Runnable() {
                        public void run() {
                            BuyCarTask task = new BuyCarTask(BuyDialog.this.etBrand.getText().toString(), BuyDialog.this.etCarType.getText().toString(), BuyDialog.this.etName.getText().toString(), BuyDialog.this.etAddr.getText().toString(), BuyDialog.this.etPhone.getText().toString());
                            // When request returns false nothing is shown and the dialog stays
                            // open.
                            if (task.request()) {
                                if (task.success) {
                                    BuyDialog.this.showToast("提交成功");
                                    BuyDialog.this.dismiss();
                                } else {
                                    BuyDialog.this.showToast(task.msg);
                                }
                            }
                        }
                    }).start();
                } else {
                    BuyDialog.this.showToast("手机号格式不正确");
                }
            }
        });
    }

    @OnClick(R.id.publish)
    public void onClick() {
    }
}
