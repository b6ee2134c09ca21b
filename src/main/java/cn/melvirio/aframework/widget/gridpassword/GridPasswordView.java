/*
 * Shows a six-digit numeric password as a row of equal cells over a transparent EditText that
 * holds the real text. Every change to that text refills the cells with dots up to its length and
 * notifies the listener, so typing, setPassword and clearPassword all take the same path.
 * onMeasure sizes the EditText to the cell row so it lies under the whole row.
 */
package cn.melvirio.aframework.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位数字密码输入框: 一排格子, 每输入一位显示一个圆点。
 * 输入由底下一个看不见的 EditText 接收, 格子只负责显示。
 */
public class GridPasswordView extends FrameLayout {

	private static final int PASSWORD_LENGTH = 6;
	private static final String PASSWORD_TRANSFORMATION = "\u25cf";

	private EditText inputView;
	private TextView[] cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// Stroke width in px, at least 1: density 2.75 gives 2 and density 0.75 gives 1.
		int line = Math.max(1, (int) density);
		inputView = new EditText(context);
		inputView.setBackgroundColor(Color.TRANSPARENT);
		// Transparent text and background hide the real input, so only the cells show the digits.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		// The number class with the password variation asks for a numeric keypad.
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The filter also applies to setText, so setPassword("12345678") keeps "123456".
		inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		// Disabling long click stops the selection and paste menu on the hidden field.
		inputView.setLongClickable(false);
		addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(line, 0xffcccccc);
		grid.setBackground(border);
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(0xffcccccc);
		divider.setSize(line, 0);
		grid.setDividerDrawable(divider);
		// Dividers are drawn only between cells; the outer edge comes from the border's stroke.
		grid.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(0xff333333);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			cells[i] = cell;
			// Width 0 with weight 1 splits the row into six equal cells.
			grid.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// 格子不可点, 触摸落到下面的 EditText 上
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
		grid.setOnClickListener(null);
		grid.setClickable(false);

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					// Cells past the current length are cleared, so deleting a digit removes its
					// dot.
					cells[i].setText(i < psw.length() ? PASSWORD_TRANSFORMATION : null);
				}
				if (listener != null) {
					listener.onTextChanged(psw);
					// onInputFinish fires after onTextChanged and only at exactly six digits; with
					// no listener set, changes only update the cells.
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 输入框与格子一样大
		View grid = getChildAt(1);
		// The EditText's own height can differ from the grid's fixed 48dp, so it is remeasured
		// with exact sizes to cover the cell row.
		if (inputView.getMeasuredHeight() != grid.getMeasuredHeight()) {
			inputView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(grid.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public void setForceInputViewGetFocus() {
		inputView.setFocusable(true);
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a request the input method may decline.
			imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 清空已输入的密码
	 */
	public void clearPassword() {
		// Goes through the text watcher, so the cells clear and the listener gets onTextChanged
		// with an empty string.
		inputView.setText("");
	}

	public String getPassWord() {
		return inputView.getText().toString();
	}

	public void setPassword(String password) {
		inputView.setText(password);
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 密码改变的监听
	 */
	public interface OnPasswordChangedListener {
		/**
		 * 每次输入或删除一位时回调
		 */
		void onTextChanged(String psw);

		/**
		 * 输满 6 位时回调
		 */
		void onInputFinish(String psw);
	}
}
