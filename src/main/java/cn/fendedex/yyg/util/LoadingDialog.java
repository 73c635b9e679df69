package cn.fendedex.yyg.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.fendedex.yyg.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
	private final TextView tipView;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		tipView = (TextView) findViewById(R.id.tip_view);
	}

	public void show(String msg) {
		tipView.setText(msg);
		show();
	}

	/**
	 * Neither the back key nor a touch outside closes the dialog any more.
	 */
	public void setDialogCancelable() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
