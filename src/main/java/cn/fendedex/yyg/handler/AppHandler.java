/*
 * Runs the app update. startUpdate and alertInstallDialog post a dialog to the main looper, and
 * its OK button either starts a download or opens the installer. download shows a progress dialog
 * and runs HttpDownload on a worker thread with this handler as target, so handleMessage receives
 * START, PROCESS, SUCC and EXCEPTION on the main thread. The file is written under a
 * "_downloading.apk" name and renamed to ".apk" only on success. progressDialog, progressBar and
 * downloadingFile are shared by download and handleMessage, so a second download replaces the
 * first one's dialog, bar and file name.
 */
package cn.fendedex.yyg.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.R;
import cn.fendedex.yyg.http.base.net.HttpDownload;
import cn.fendedex.yyg.util.codec.Base64;
import cn.fendedex.yyg.util.download.DownLoadFileUtils;

import java.io.File;

/**
 * App更新: asks to update, downloads the package with progress and opens the installer. Its
 * methods may be called off the UI thread; the dialogs are shown on the main looper.
 */
public class AppHandler extends Handler {
	private final Activity activity;
	private Dialog progressDialog;
	private ProgressBar progressBar;
	private String downloadingFile;

	public AppHandler(Activity activity) {
		// The main looper makes posted runnables and download messages run on the UI thread, even
		// when the handler is built on a worker thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/**
	 * 提示更新; a forced update cannot be declined.
	 */
	public void startUpdate(final boolean force, final String versionName, final String desc, final String url) {
		// Posting lets callers on any thread ask for the dialog while the views are still built on
		// the main thread.
		post(new Runnable() {
			public void run() {
				// When force is true, cancelable is false, which hides the cancel button and
				// blocks the back key.
				showDialog(!force, "发现新版本 V" + versionName, desc, "立即更新", new Runnable() {
					public void run() {
						// Trimming keeps stray whitespace out of both the request and the Base64
						// file name built from the URL.
						download(url.trim());
					}
				});
			}
		});
	}

	/**
	 * 提示安装已下载的文件
	 */
	public void alertInstallDialog(final String versionName, final String fileName) {
		post(new Runnable() {
			public void run() {
				showDialog(true, "新版本 V" + versionName + " 已下载", "是否立即安装？", "立即安装", new Runnable() {
					public void run() {
						install(fileName);
					}
				});
			}
		});
	}

	/**
	 * 后台下载: downloads silently, then gives the file its final name.
	 */
	public void startDownInBack(final String url, final String downFileName) {
		new Thread(new Runnable() {
			public void run() {
				// A separate main-looper Handler takes the progress messages, so this handler's
				// dialog is never touched; the rename happens only when downloadByGet returns
				// true.
				if (new HttpDownload().downloadByGet(url, downFileName, new Handler(Looper.getMainLooper()))) {
					new File(downFileName).renameTo(new File(finalName(downFileName)));
				}
			}
		}).start();
	}

	private void showDialog(boolean cancelable, String title, String message, String okText, final Runnable onOk) {
		final Dialog dialog = new Dialog(activity, R.style.MyAlertDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.app_update_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((TextView) view.findViewById(R.id.message)).setText(message);
		Button okButton = (Button) view.findViewById(R.id.okButton);
		okButton.setText(okText);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				onOk.run();
			}
		});
		View cancelButton = view.findViewById(R.id.cancelButton);
		cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void download(final String url) {
		// The name comes from the URL bytes in URL-safe Base64 without padding, so the same URL
		// always gives the same base path.
		String base = DownLoadFileUtils.getStorageDownLoadPath() + "/" + Base64.encode(url.getBytes());
		downloadingFile = base + "_downloading.apk";
		progressDialog = new Dialog(activity, R.style.MyAlertDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.app_update_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressDialog.setContentView(view);
		// The progress dialog cannot be cancelled; only the SUCC or EXCEPTION message closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				new HttpDownload().downloadByGet(url, downloadingFile, AppHandler.this);
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HttpDownload.START:
			// The floor of 1 keeps the bar valid when the length is unknown, e.g. an arg1 of 0 or
			// -1 gives a max of 1.
			progressBar.setMax(Math.max(msg.arg1, 1));
			break;
		case HttpDownload.PROCESS:
			progressBar.setProgress(msg.arg1);
			break;
		case HttpDownload.SUCC:
			progressDialog.dismiss();
			// For example, ".../abc_downloading.apk" becomes ".../abc.apk".
			String fileName = finalName(downloadingFile);
			new File(downloadingFile).renameTo(new File(fileName));
			install(fileName);
			break;
		case HttpDownload.EXCEPTION:
			// The check means the toast shows only while the dialog is still up, so a repeated
			// EXCEPTION shows no second toast.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				FendedexApp.toast("下载失败，请稍后重试");
			}
			break;
		}
	}

	private static String finalName(String downFileName) {
		return downFileName.replace("_downloading.apk", ".apk");
	}

	private void install(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
