/*
 * Shows the details of a failed HTTP request: its message, status code, URL, parameters and
 * method, at 90% of the screen width; the button or the cancel defaults from BaseDialog close it.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;

public class HttpErrorDialog extends BaseDialog {

    private String value;
    private int code;
    private String params;
    private String url;
    private int method;

    public HttpErrorDialog(Activity activity, String value, int code, String url, String params, int method) {
        super(activity);
        this.value = value;
        this.code = code;
        this.url = url;
        this.params = params;
        this.method = method;
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_http_error);
        // The fields below go through String.valueOf, so a null url or params shows as the text
        // "null"; only method 1 shows GET, and any other value shows POST.
        setWindowStyle(9);
        ((TextView) findViewById(R.id.tv)).setText(value);
        ((TextView) findViewById(R.id.code)).setText(String.valueOf(code));
        ((TextView) findViewById(R.id.url)).setText(String.valueOf(url));
        ((TextView) findViewById(R.id.param)).setText(String.valueOf(params));
        ((TextView) findViewById(R.id.method)).setText(method == 1 ? "GET" : "POST");
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
