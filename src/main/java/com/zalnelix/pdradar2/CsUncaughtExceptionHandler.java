/*
 * Records a crash to a private file and offers to mail it on a later run. uncaughtException writes
 * the stack trace to BugReport and then passes the exception to the handler that was the default
 * when this class loaded, so the normal crash behavior still follows. SendBugReport shows a dialog
 * only if that file exists. Sending builds a mail with the trace and deletes the file; cancelling
 * just deletes it.
 */
package com.zalnelix.pdradar2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;

public class CsUncaughtExceptionHandler implements
		java.lang.Thread.UncaughtExceptionHandler {

	private final static String BUG_FILE = "BugReport";
	/**
	 * Read in the static initializer when the class loads, so it holds whatever handler was the
	 * default before any instance of this class existed.
	 */
	private final static Thread.UncaughtExceptionHandler sDefaultHandler;
	static {
		// デフォルトのハンドラを保存します
		sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	/**
	 * Static, so every report uses the context of the last constructed instance; it must be set
	 * before uncaughtException runs.
	 */
	private static Context sContext;

	public CsUncaughtExceptionHandler(Context context) {
		sContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			// バグレポートファイルを作成します
			pw = new PrintWriter(sContext.openFileOutput(BUG_FILE,
					Context.MODE_PRIVATE));
			// 例外スタックトレースをファイルに保存します
			ex.printStackTrace(pw);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				// ファイルを閉じます
				pw.close();
			}
		}
		// デフォルトのエラーハンドラを呼び出します
		sDefaultHandler.uncaughtException(thread, ex);
	}

	public static void SendBugReport(final Activity activity) {
		final File bugfile = activity.getFileStreamPath(BUG_FILE);
		if (!bugfile.exists())
			return;
		// メール送信とファイル削除のダイアログを出し、
		// バグレポートを開発者に送るための処理を行います。
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("ERROR");
		alert.setMessage("前回、予期しないエラーが発生しました。開発者にエラーを送信してください。");
		alert.setPositiveButton("送信", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				CsUncaughtExceptionHandler.SendMail(activity, bugfile);
			}
		});
		alert.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only this button and a finished SendMail delete the file; if the dialog
						// is dismissed another way the file stays, and the dialog appears again on
						// the next call.
						bugfile.delete();
					}
				});
		alert.show();
	}

	private static void SendMail(Activity activity, File bugfile) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			sb.append("操作内容を教えて下さい\n\n\n");
			sb.append("----------------\n");
			sb.append( "Ver:"+Build.VERSION.SDK_INT+"\n");
			br = new BufferedReader(new FileReader(bugfile));
			String tmp;
			while ((tmp = br.readLine()) != null) {
				sb.append(tmp+"\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If FileReader failed, br is still null and the exception from close is swallowed
				// here; the mail then goes out with only the header lines.
				br.close();
			} catch (Exception e) {
			}
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData( Uri.parse("mailto:developer@mail.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"【BugReport】爆速レーダー"+getVersionName(activity));
		intent.putExtra(Intent.EXTRA_TEXT,
				sb.toString());
		activity.startActivity(intent);
		// The report is deleted as soon as the mail app is launched, whether or not the user
		// actually sends it.
		bugfile.delete();
	}
	private static String getVersionName(Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		String versionName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
}
