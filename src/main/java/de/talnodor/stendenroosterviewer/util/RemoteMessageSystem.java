/*
 * Fetches a short text message from a remote address on a background task and hands it to the
 * handler. getNewestMessage builds a query string holding the app's version code, MessageAsyncTask
 * reads the whole response, and the text is kept only when it starts with "MSG:", with that marker
 * removed. onPostExecute then passes the message, or null, to the handler on the main thread.
 */
package de.talnodor.stendenroosterviewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;
import de.talnodor.stendenroosterviewer.util.helper.InternetHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class RemoteMessageSystem {
	private static final String MESSAGE_URL = "http://schedule-messages.example/remote_msg.php";
	private RemoteMessageEventHandler handler;
	
	public interface RemoteMessageEventHandler {
		/**
		 * Gives the message back to the class containing the RemoteMessageSystem.
		 * 
		 * @param message The message that is received. Null if not present.
		 */
		void receivedMessage (String message);
	}
	
	public RemoteMessageSystem (RemoteMessageEventHandler remoteMessageEventHandler) {
		this.handler = remoteMessageEventHandler;
	}
	
	/**
	 * Retrieves the newest message asynchronously and returns it with the handler.
	 * The app's version code is sent along as a parameter.
	 */
	public void getNewestMessage () {
		MessageAsyncTask messageAsyncTask = new MessageAsyncTask (getParameters());
		messageAsyncTask.execute();
	}

	/**
	 * Gives "?version=N", or "" when no version could be read; version code 12 gives
	 * "?version=12".
	 */
	private String getParameters () {
		String parameters = "?";

		parameters += getVersionParameter ();
		
		if (parameters.equals ("?"))
			parameters = "";

		return parameters;
	}

	private String getVersionParameter () {
		Context context = ContextHelper.getContext ();
		// Stays empty when the package lookup fails, which makes getParameters drop the lone "?".
		String versionParameter = "";

		try {
			PackageManager manager = context.getPackageManager ();
			PackageInfo info = manager.getPackageInfo (context.getPackageName (), 0);

			versionParameter = "version=" + Integer.toString (info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace ();
		}

		return versionParameter;
	}

	public class MessageAsyncTask extends AsyncTask<Void, Void, Void> {
		private String message = null;
		private String parameters;

		public MessageAsyncTask (String parameters) {
			this.parameters = parameters;
		}

		@Override
		protected Void doInBackground (Void... params) {
			// With no internet or on an IOException, message stays null, and onPostExecute still
			// calls the handler with null.
			if (InternetHelper.isInternetAvailable ())
				try {
					message = tryGetMessage ();
					// replaceAll removes each occurrence of "MSG:"; "MSG:Hi" gives "Hi", while
					// "Hello" gives null.
					message = (message.startsWith ("MSG:")) ? message.replaceAll ("MSG:", "") : null;
				} catch (IOException e) {
					e.printStackTrace ();
				}

			return null;
		}

		@Override
		protected void onPostExecute (Void result) {
			super.onPostExecute (result);
			handler.receivedMessage (message);
		}

		private String tryGetMessage () throws IOException {
			// A set system property remote.message.url replaces the built-in address; connect and
			// read each time out after one second.
			URL url = new URL (System.getProperty ("remote.message.url", MESSAGE_URL) + parameters);
			URLConnection urlConnection = url.openConnection ();
			urlConnection.setConnectTimeout (1000);
			urlConnection.setReadTimeout (1000);

			BufferedReader bReader = new BufferedReader (new InputStreamReader (urlConnection.getInputStream ()));
			StringBuilder stringBuilder = new StringBuilder ();
			String line;

			try {
				// Lines are joined without separators, so a multi-line reply becomes one line.
				while ((line = bReader.readLine ()) != null)
					stringBuilder.append (line);
			} finally {
				bReader.close ();
			}

			return stringBuilder.toString ();
		}
	}
}
