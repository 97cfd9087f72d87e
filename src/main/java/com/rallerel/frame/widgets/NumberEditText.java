/*
 * Provides an EditText that watches its own edits to keep a decimal number in shape.
 * beforeTextChanged records whether a point already exists, and onTextChanged uses that to remove
 * a leading point, a second point, or a digit past numberOfBits. afterTextChanged then moves the
 * cursor to selectionPosition.
 */
package com.rallerel.frame.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class NumberEditText extends EditText implements TextWatcher {
    private StringBuffer buffer;
    /**
     * This is the maximum number of digits allowed after the decimal point.
     */
    private int numberOfBits = 2;
    /**
     * This is 1 when the text already held a point before the current edit, and 0 otherwise.
     */
    private int pointCount = 0;
    private int selectionPosition = 0;

    public NumberEditText(Context context) {
        super(context);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    public void afterTextChanged(Editable editable) {
        setSelection(this.selectionPosition);
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (text.toString().contains(".")) {
            this.pointCount = 1;
            return;
        }
        this.pointCount = 0;
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.buffer = new StringBuffer(text.toString().trim());
        // before == 0 means characters were inserted; a lone "." in an empty field is cleared.
        if ((before == 0) && (text.length() == 1) && (text.charAt(start) == '.')) {
            setText("");
            return;
        }
        if ((before == 0) && (this.pointCount == 1)) {
            // 已有小数点时，限制小数位数并禁止再输入小数点
            if ((text.charAt(start) != '.') && (start - this.buffer.indexOf(".") <= this.numberOfBits)) {
                this.selectionPosition = this.buffer.length();
                return;
            }
            // Calling setText from inside the watcher runs it again on the shortened text.
            this.buffer.deleteCharAt(start);
            setText(this.buffer);
            return;
        }
        this.selectionPosition = this.buffer.length();
    }

    public void setNumberOfBits(int numberOfBits) {
        this.numberOfBits = numberOfBits;
    }
}
