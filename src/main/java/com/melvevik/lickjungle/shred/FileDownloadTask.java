/*
 * Downloads one file over FTP on a background thread into a dot-prefixed local file named from the
 * hash of the remote name, then checks and records its size. Callers set the dialog, and
 * optionally the bar, then execute with a remote directory and a file name. The task returns 0 or
 * -1, and either result, or a cancel, dismisses the dialog. FTP commands, replies and byte counts
 * go to the listener, which is handed this task before the transfer starts.
 */
package com.melvevik.lickjungle.shred;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPMessageListener;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;
import com.melvevik.lickjungle.shred.free.R;

import java.io.File;

/**
 * Downloads "location/filename" from the lesson video server into the hidden copy that
 * VideoPlayActivity plays, recording its size in the FILESIZES preferences. Returns 0 on success
 * and -1 on failure or cancel, leaving no partial file.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Shared with cancelDownload, so a cancel aborts the transfer that doInBackground started.
	 */
	private final FTPClient ftp = new FTPClient();
	private final TransferLogListener listener = new TransferLogListener();
	private ProgressBar progressBar;
	private Dialog progressDialog;
	/**
	 * Stays 0 until the size is read from the server, and reportProgress publishes nothing while
	 * it is 0.
	 */
	private long remoteSize = 0;

	public void setProgressBar(ProgressBar bar) {
		progressBar = bar;
	}

	public void setProgressDialog(Dialog dialog) {
		progressDialog = dialog;
	}

	public void reportProgress(long bytes) {
		// Percent of the remote size: 2048 bytes of 8192 gives 25.
		if (remoteSize > 0) publishProgress((int) (bytes * 100 / remoteSize));
	}

	public boolean isCancelRequested() {
		return isCancelled();
	}

	public void cancelDownload() {
		ftp.cancelTransfer();
	}

	@Override
	protected Integer doInBackground(final String... args) {
		final String location = args[0], fileName = args[1];
		// progressDialog must be set before execute, because its context supplies the storage
		// root, the server settings and the preferences.
		Context c = progressDialog.getContext();
		// A remote name whose hash code is 97 is saved as .97.m4v in that folder.
		File file = new File(AppUtils.getStorageRoot(c) + "/Android/data/com.melvevik.lickjungle.shred/files/",
				"." + Integer.toString(fileName.hashCode()) + ".m4v");
		listener.setTransfer(this);
		Logger.setLevel(Level.INFO);
		try {
			file.getParentFile().mkdirs();
			ftp.setMessageListener(new FTPMessageListener() {
				public void logCommand(String command) { listener.d(fileName, command); }
				public void logReply(String reply) { listener.e(fileName, reply); }
			});
			ftp.setRemoteHost(c.getString(R.string.ftp_host));
			ftp.setRemotePort(c.getResources().getInteger(R.integer.ftp_port));
			ftp.connect();
			ftp.login(c.getString(R.string.ftp_user), c.getString(R.string.ftp_password));
			ftp.setConnectMode(FTPConnectMode.PASV);
			ftp.setType(FTPTransferType.BINARY);
			ftp.chdir(location);
			remoteSize = ftp.size(fileName);
			ftp.setProgressMonitor(new FTPProgressMonitor() {
				public void bytesTransferred(long count) { listener.g(fileName, fileName, count); }
			}, 4096);
			listener.a(fileName, fileName);
			ftp.get(file.getPath(), fileName);
			ftp.quit();
			// A cancel, or a length that differs from the remote size, is thrown as a failure so
			// the catch deletes the file.
			if (isCancelled() || file.length() != remoteSize) throw new Exception("Download incomplete");
			listener.c(fileName, fileName);
			// Written only after the length check, keyed by the remote file name.
			c.getSharedPreferences("FILESIZES", Context.MODE_PRIVATE).edit().putLong(fileName, remoteSize).commit();
			return 0;
		} catch (Exception e) {
			Log.d("lickjungle", "Download failed: " + e);
			file.delete();
			return -1;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressBar != null) progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
	}

	@Override
	protected void onCancelled(Integer result) {
		progressDialog.dismiss();
	}
}
