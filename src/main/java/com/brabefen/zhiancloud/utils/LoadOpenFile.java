/*
 * Downloads an attachment into the app's attachment folder and hands it to another app for
 * viewing. load checks the write-storage permission. If a file with the same name is already saved
 * there, load opens it; otherwise it shows a spinner dialog and calls downLoadFile. downLoadFile
 * enqueues an OkHttp call whose callback closes the dialog when the stream ends or fails, and
 * calls openFile on the saved path after a 2xx response. openFile and openApkFile build a VIEW
 * intent, using a FileProvider content URI on Android 7.0 and later and a file URI before that,
 * and getMIMEType picks the type from MIME_MapTable.
 */
package com.brabefen.zhiancloud.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.brabefen.zhiancloud.config.Constants;
import com.brabefen.zhiancloud.retrofit.HttpClientHelper;
import com.brabefen.zhiancloud.retrofit.ProgressResponseListener;
import com.brabefen.zhiancloud.retrofit.StreamProgressDialogCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class LoadOpenFile {
	private String downSize;
	/**
	 * Shared by load, downLoadFile and dissmisProgress; it is set back to null once dismissed, so
	 * the next load builds a new dialog.
	 */
	ProgressDialog mSaveDialog;
	private String numFileSize = "";
	private long fileSize;
	Context mContext;
	/**
	 * 是否下载成功
	 */
	private boolean downSucceed = true;
	private boolean toServerDown = false;
	private File saveFile;
	/**
	 * Both storage permissions are requested together, although load only checks the write
	 * permission.
	 */
	private String[] permissionRequierd = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	public LoadOpenFile(Context context) {
		mContext = context;
	}
	public LoadOpenFile(Context context, long fileSize) {
		mContext = context;
		this.fileSize = fileSize;
	}
    /**
     * Without write permission this only asks for it with request code 1 and returns, so the
     * caller must call load again once it is granted.
     */
    public void load(String downloadPath,String fileName) {
    	if (!PermissionTool.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionTool.getPermissions(mContext, 1, permissionRequierd);
    	}else {
			// The target path depends only on fileName, so a file already present there is opened
			// as it is and not downloaded again.
			File fullDownPathFile = ImageUtils.getFullDownPathFile(Constants.attFilePath);
			saveFile = new File(fullDownPathFile, fileName);
    		if (saveFile.exists()) {
    			this.openFile(saveFile);
    		} else {
    			// Reuses a dialog left over from an earlier call; dissmisProgress clears the field
    			// once a dialog is dismissed.
    			if (mSaveDialog == null) {
    				mSaveDialog = new ProgressDialog(mContext);
				}
    			mSaveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			// Cancelable, so the user can close the dialog, and the dismiss listener set in
    			// downLoadFile then cancels the download.
    			mSaveDialog.setCancelable(true);
				mSaveDialog.setMessage("正在下载……");
				mSaveDialog.show();
    			downLoadFile(downloadPath,fullDownPathFile,fileName);
    		}
    	}
    }
	/**
	 * 关闭进度条
	 */
	private void dissmisProgress() {
		// Only a dialog that is still showing is dismissed and released; a dialog already hidden
		// keeps its reference.
		if (mSaveDialog != null) {
			if (mSaveDialog.isShowing()) {
				mSaveDialog.dismiss();
				mSaveDialog = null;
			}
		}
	}

	/**
	 * Starts the package installer for an APK; FLAG_ACTIVITY_NEW_TASK lets this start from a
	 * non-Activity context.
	 */
	public void openApkFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android 7.0 a file URI cannot be passed to another app, so the file is shared
			// through the FileProvider authority with a temporary read grant.
			Uri uriForFile = FileProvider.getUriForFile(mContext, "com.brabefen.quanzhi.sq.fileProvider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
	}

	/**
	 * Opens the file in any app registered for its MIME type, and shows a toast instead of
	 * crashing when no such app exists.
	 */
	public void openFile(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uriForFile = FileProvider.getUriForFile(mContext, "com.brabefen.quanzhi.sq.fileProvider", file);
			// 给目标应用一个临时授权
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// addFlags must come after setFlags, because setFlags replaces all flags and calling
			// it later would drop the read grant.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uriForFile,type);
		}else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), type);
		}

		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortMessage(mContext, "未找到相应软件");
		}
	}

	/**
	 * Makes the same URI choice as openFile, but through the application context, and throws
	 * NullPointerException first if either argument is null.
	 */
	private static Uri getUriForFile(Context context, File file) {
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(
					context.getApplicationContext(),
					"com.brabefen.quanzhi.sq.fileProvider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}
	/**
	 * URL-encodes the whole string as UTF-8, so slashes and colons are escaped too; if UTF-8 is
	 * unsupported the input is returned unchanged.
	 */
	public String getFileName(String url) {
		try {
			url= URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * 获取文件MIMEType
	 */
	private String getMIMEType(File f) {
		String fName = f.getName();
		// Uses the last dot, so the extension of archive.tar.gz is .gz; a name without a dot gets
		// the wildcard type.
		int dotIndex = fName.lastIndexOf(".");
		if (dotIndex < 0) {
			return "*/*";
		}
		/* 取得扩展名 */
		String end = fName
				.substring(dotIndex, fName.length())
				.toLowerCase();
		if (end == "") {
			return "*/*";
		}
		String type = "*/*";
		/* 按扩展名的类型决定MimeType */
		for (int i = 0; i < MIME_MapTable.length; i++) {
			// Only columns 0 and 1 are read here. Example: report.PDF lowercases to .pdf and
			// matches application/pdf.
			if (end.equals(MIME_MapTable[i][0]))
				type = MIME_MapTable[i][1];
		}
		return type;
	}

	/**
	 * Each row holds the extension with its leading dot, a MIME type and a category word;
	 * extensions are lowercase because getMIMEType lowercases before comparing.
	 */
	private final String[][] MIME_MapTable = { { ".3gp", "video/3gpp",
                    "video" },
            { ".apk", "application/vnd.android.package-archive", "unknown" },
            { ".asf", "video/x-ms-asf", "unknown" },
            { ".avi", "video/x-msvideo", "video" },
            { ".bin", "application/octet-stream", "unknown" },
            { ".bmp", "image/bmp", "image" },
            { ".c", "text/plain", "doc" },
            { ".class", "application/octet-stream", "unknown" },
            { ".conf", "text/plain", "doc" },
            { ".cpp", "text/plain", "doc" },
			{".doc","application/msword","doc"},
			{".docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document","doc" },
            { ".xls", "application/vnd.ms-excel","excel" },
            { ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","excel" },
            { ".exe", "application/octet-stream", "unknown" },
            { ".gif", "image/gif", "image" },
            { ".gtar", "application/x-gtar", "unknown" },
            { ".gz", "application/x-gzip", "unknown" }, { ".h", "text/plain", "doc" },
            { ".htm", "text/html", "doc" },
            { ".html", "text/html", "doc" },
            { ".jar", "application/java-archive", "unknown" },
			{ ".java", "text/plain", "doc" },
            { ".jpeg", "image/jpeg", "image" },
            { ".jpg", "image/jpeg", "image" },
            { ".js", "application/x-javascript", "unknown" },
            { ".log", "text/plain", "doc" },
            { ".m3u", "audio/x-mpegurl", "video" },
            { ".m4a", "audio/mp4a-latm", "video" },
            { ".m4b", "audio/mp4a-latm", "video" },
            { ".m4p", "audio/mp4a-latm", "video" },
            { ".m4u", "video/vnd.mpegurl", "video" },
            { ".m4v", "video/x-m4v", "video" },
            { ".mov", "video/quicktime", "video" },
            { ".mp2", "audio/x-mpeg", "video" },
            { ".mp3", "audio/x-mpeg", "video" },
            { ".mp4", "video/mp4", "video" },
            { ".mpc", "application/vnd.mpohun.certificate", "video" },
            { ".mpe", "video/mpeg", "video" }, { ".mpeg", "video/mpeg", "video" },
            { ".mpg", "video/mpeg", "video" }, { ".mpg4", "video/mp4", "video" },
            { ".mpga", "audio/mpeg", "video" },
            { ".msg", "application/vnd.ms-outlook", "video" },
            { ".ogg", "audio/ogg", "video" },
            { ".pdf", "application/pdf", "pdf" },
            { ".png", "image/png", "image" },
            { ".pps", "application/vnd.ms-powerpoint", "unknown" },
            { ".ppt", "application/vnd.ms-powerpoint", "ppt" },
			{".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" ,"ppt"},
            { ".prop", "text/plain", "doc" }, { ".rc", "text/plain", "doc" },
            { ".rmvb", "audio/x-pn-realaudio", "video" },
            { ".rtf", "application/rtf", "unknown" },
            { ".sh", "text/plain", "doc" },
            { ".tar", "application/x-tar", "unknown" },
            { ".tgz", "application/x-compressed", "unknown" },
            { ".txt", "text/plain", "doc" }, { ".wav", "audio/x-wav", "video" },
            { ".wma", "audio/x-ms-wma", "video" },
            { ".wmv", "audio/x-ms-wmv", "video" },
            { ".wps", "application/vnd.ms-works", "unknown" },
            { ".xml", "text/plain", "doc" },
            { ".z", "application/x-compress", "unknown" },
            { ".zip", "application/x-zip-compressed", "unknown" }, { "", "*/*", "unknown" }, };

	/**
	 * 下载文件
	 */
	public void downLoadFile(String url, final File downloadDir, final String fileName) {

		// The progress listener only logs, and the request is tagged with this LoadOpenFile.
		final Call call = HttpClientHelper.addProgressResponseListener(new ProgressResponseListener(){
			@Override
			public void onResponseProgress(long percent, long total, boolean done) {
				Log.i("TAG", "percent=" + percent + " long= " + total);
			}
		}).newCall(new Request.Builder().tag(this).url(url).build());

		// Dismissing the dialog, whether by the user or by dissmisProgress, cancels the call; with
		// no dialog the download cannot be stopped this way.
		if (mSaveDialog != null) {
			mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					call.cancel();
				}
			});
		}

		// StreamProgressDialogCallback is given the target directory and file name and reports
		// back through downloadProgress.
		call.enqueue(new StreamProgressDialogCallback(downloadDir.getAbsolutePath(), fileName){
			@Override
			public void downloadProgress(long bytesRead, boolean done, boolean failed) {
				// On failure or completion the call is cancelled and the dialog closed; a failure
				// also shows a toast.
				if (failed) {
					ToastUtil.showShortMessage(LoadOpenFile.this.mContext,"下载失败...");
					call.cancel();
					LoadOpenFile.this.dissmisProgress();
				} else if (done){
					call.cancel();
					LoadOpenFile.this.dissmisProgress();
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// super.onResponse runs first; the file at downloadDir/fileName is then opened
				// only for a 2xx status.
				super.onResponse(call, response);
				if (response.isSuccessful()){
					LoadOpenFile.this.openFile(new File(downloadDir, fileName));
				}
			}
		});
	}

}
