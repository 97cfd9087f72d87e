/*
 * Shows a comment box for the item given by targetId and posts the text through PublishCommentTask
 * on a new thread. The close view dismisses the dialog; publish starts a thread that returns
 * without a prompt when the input is empty, then on a successful request clears the box and
 * dismisses, or on a failed result shows the task's message.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.BaseDialog;

import ks.cos.request.PublishCommentTask;

public class CommentDialog extends BaseDialog {
    /**
     * Fixed at construction and sent with every comment posted from this dialog.
     */
    private int targetId;
    EditText etInput;

    public CommentDialog(Activity activity, int targetId) {
        super(activity);
        this.targetId = targetId;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_comment);
        setWindowStyle(9);
        findViewById(R.id.vClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
        // Looked up by hand after setContentView, since this class has no binding annotations.
        this.etInput = (EditText) findViewById(R.id.input);
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(CommentDialog.this.etInput.getText().toString())) {
                            PublishCommentTask task = new PublishCommentTask(CommentDialog.this.etInput.getText().toString(), CommentDialog.this.targetId);
                            if (task.request()) {
                                if (task.success) {
                                    CommentDialog.this.showToast("发布成功");
                                    CommentDialog.this.clearInput();
                                    CommentDialog.this.dismiss();
                                    return;
                                }
                                CommentDialog.this.showToast(task.msg);
                            }
                        }
                    }
                }).start();
            }
        });
    }

    private void clearInput() {
        // clearInput is called from the worker thread, and an EditText must be changed on the UI
        // thread, so the reset is posted to the activity.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                CommentDialog.this.etInput.setText("");
            }
        });
    }
}
