/*
 * Shows a list of games from a JSON feed, either as a native list or, when isUsingWeb() or DEMO is
 * true, through loadWebDefault(). On the native path, onCreate starts a DownloadJSONFileAsync.
 * That task tries the primary URL, then the backup URL, turns each JSON object into an EventGame,
 * appends an end-line row and maybe a donate row, and passes the list to showContent. showContent
 * binds the list on the UI thread. Pull-to-refresh, the game menu and the date picker each start a
 * new task. The picked date is shared state that the task appends to the URL and clears after a
 * non-empty response. A feedback dialog posts form-encoded fields to the server.
 */
package com.unity3d.player.listview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.ads.BaseAndroidActivity;
import com.unity3d.player.ads.Utils;
import com.unity3d.player.game.activity.ErrorGameActivity;
import com.unity3d.player.game.activity.LiveActivity;
import com.unity3d.player.game.activity.MainGameActivity;
import com.unity3d.player.game.activity.WebViewGameActivity;
import com.unity3d.player.game.utils.Picker;
import com.unity3d.player.game.utils.Trace;

import garvinor.com.livestreaming.mlb.baseball.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class MainListViewActivity extends MainGameActivity {
	DownloadJSONFileAsync myTask;
	TextView titleGame;
	private Button buttonMenu;
	private String date;
	SwipeRefreshLayout mSwipeRefreshLayout;
	// Static, so it applies to every instance; when true, onCreate skips the native list and calls
	// loadWebDefault().
	public static boolean DEMO = false;

	// Passed to the date picker as its starting value.
	public String defaultDate = "";
	// The picker formats its result as year, month and day digits with no separators, and that
	// string is sent as the date query parameter.
	private String resultDateFormat = "yyyyMMdd";
	public String style = "android:Theme.DeviceDefault.Light.Dialog.Alert";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Trace.e(" startActivity =============== DEMO " + DEMO);

		if (!isUsingWeb() && !DEMO) {
			Trace.e(" startActivity nativ");

			setContentView(R.layout.activity_main_listview);

			titleGame = (TextView) findViewById(R.id.textViewTitleGame);

			setTitleGame(Config.TOURMENT.toUpperCase());
			mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
			// The spinner starts at once; it is stopped by showContent, or by onPostExecute when
			// no list is shown.
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					 actionUtils("refresh");
					// Each refresh needs a new task instance, because an AsyncTask instance can be
					// executed only once.
					new DownloadJSONFileAsync().execute();
				}
			});
			 myTask = new DownloadJSONFileAsync();
			// From API 11, executeOnExecutor runs the download on the thread pool, so it does not
			// wait behind other tasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= 11)
				myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				myTask.execute();

			buttonMenu = (Button) findViewById(R.id.buttonMenu);
			buttonMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					buttonMenuClick();
				}
			});

			// The on-screen menu button is hidden; the game menu can still be opened from the
			// options menu's search item.
			buttonMenu.setVisibility(View.INVISIBLE);

			Button schedule = (Button) findViewById(R.id.button1);
			schedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchGame();
				}
			});

			// email is a field of the superclass; this button also opens the game menu and is
			// hidden below.
			email = (Button) findViewById(R.id.button2);
			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonMenuClick();
				}
			});

			schedule.setVisibility(View.INVISIBLE);
			email.setVisibility(View.INVISIBLE);

		} else {
			Trace.e(" startActivity wezbz");

			loadWebDefault();
		}
	}

	// Any exception is swallowed so that a failure to set the title does not abort the caller,
	// such as the menu's task start.
	private void setTitleGame(String string) {
		try {
			if (titleGame != null)
				titleGame.setText(string);

			setTitle(string);

		} catch (Exception e) {
		}
	}

	private void buttonMenuClick() {

			actionUtils("mneu");
			// getGame() returns space-separated names. Each name is shown uppercased, but the
			// original token, lowercased and trimmed, becomes Config.TOURMENT. For example, "Alpha
			// beta" shows ALPHA and BETA, and picking ALPHA stores "alpha".
			final String[] games = getGame().split(" ");
			final String[] gamesDis = new String[games.length];
			for (int i = 0; i < games.length; i++) {
				gamesDis[i] = games[i].toUpperCase();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MainListViewActivity.this, AlertDialog.THEME_HOLO_DARK);
			builder.setTitle("Games");
			builder.setItems(gamesDis, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int itemClicked) {

					// Posted to the main looper so the task is created, the title is changed and
					// the spinner is shown on the UI thread after the click handler returns.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							myTask = new DownloadJSONFileAsync();
							Config.TOURMENT = games[itemClicked].toLowerCase().trim();
							setTitleGame(Config.TOURMENT.toUpperCase());
							actionUtils("game" + Config.TOURMENT);
							mSwipeRefreshLayout.setRefreshing(true);
							if (Build.VERSION.SDK_INT >= 11)
								myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								myTask.execute();
						}
					});

				}
			});

			Dialog dialog = builder.create();
			// The window feature has to be requested before show(); the transparent background
			// then replaces the default dialog frame.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.show();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Share stays hidden until getPlayed() reaches 5; a count of 4 hides it and 5 shows it.
		if (getPlayed() < 5)
			menu.findItem(R.id.share).setVisible(false);
		return true;
	}

	private void showFeedbackDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View ll = inflater.inflate(R.layout.feedback_dialog, null);
		final TextView feedbackName = (TextView) ll.findViewById(R.id.feedback_name);
		final TextView feedbackEmail = (TextView) ll.findViewById(R.id.feedback_email);
		final TextView feedbackContent = (TextView) ll.findViewById(R.id.feedback_content);
		alert.setView(ll);
		alert.setTitle("Please share your feedback");
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String name = feedbackName.getText().toString();
				final String email = feedbackEmail.getText().toString();
				final String content = feedbackContent.getText().toString();
				// Email is checked before content, so only the first empty field is reported; the
				// dialog closes in every case and the typed text is lost.
				if (email == null || email.equals(""))
					Toast.makeText(MainListViewActivity.this, "Please enter your email.", Toast.LENGTH_SHORT).show();
				else if (content == null || content.equals(""))
					Toast.makeText(MainListViewActivity.this, "What would you like to tell us, please insert it.", Toast.LENGTH_SHORT).show();
				else {
					if (android.os.Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					AsyncTask<Void, Void, Void> a = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// The base comes from the BASE_JSON_URL preference, or the fixed
							// default when it is unset; it is trimmed before "/feedback" is
							// appended.
							String url = getShared().getString("BASE_JSON_URL", "http://203.0.113.1").trim() + "/feedback";
							final boolean sent = feedback(url, name, email, content);
							// doInBackground runs off the main thread, so the result toast is
							// posted to the main looper.
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(MainListViewActivity.this, sent ? "Thank you for your feedback."
											: "Your feedback could not be sent. Check your internet connection and try again.", Toast.LENGTH_SHORT).show();
								}
							});
							return null;
						}
					};
					a.execute();
				}
			}
		});
		alert.show();
	}

	private void searchGame() {

		// The callback stores the chosen string in date; the task started here appends it to the
		// URL.
		Picker.showDatePickerDialog(this, defaultDate, resultDateFormat, new Picker.PickerCallback() {

			@Override
			public void done(String _date) {
				date = _date;
				Trace.e("Choose date : " + date);
				actionUtils("date");
				myTask = new DownloadJSONFileAsync();
				mSwipeRefreshLayout.setRefreshing(true);
				if (Build.VERSION.SDK_INT >= 11)
					myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					myTask.execute();

			}
		}, style);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.share) {
			// The store link is built from this app's package name.
			shareText("Best NFL Football", "Live socre, Watch live to NFL Footbal streamming. Download for free http://play.google.com/store/apps/details?id=" + getPackageName());
			return true;
		} else if (id == R.id.email) {
			showFeedbackDialog();
			return true;
		} else if (id == R.id.search) {
			buttonMenuClick();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	// Marked with @JavascriptInterface so a page in a WebView that exposes this activity can call
	// it; title becomes the heading of the share chooser.
	@JavascriptInterface
	public void shareText(String title, String _message) {

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, _message);
		startActivity(Intent.createChooser(sharingIntent, title));

	}

	// Inner, non-static task that reads and clears the activity's date field and builds the list
	// off the main thread, then hands it to showContent.
	public class DownloadJSONFileAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			List<EventGame> list = new ArrayList<>();
			try {
				Trace.e("Choose date === : " + date);
				// The date is appended with "&", so the URL from getJsonUrl() is expected to
				// already carry a query string.
				String url = WebViewGameActivity.getInstance().getJsonUrl();
				if (date != null && !date.equals("")) {
					url += "&date=" + date;
				}
				String res = getJSONUrl(url);

				// getJSONUrl gives null for a non-200 status and an empty string after an
				// exception; both lead to the backup URL, with the same date rule.
				if (res == null || res.trim().equals("")) {
					url = WebViewGameActivity.getInstance().getJsonBackupUrl();
					if (date != null && !date.equals("")) {
						url += "&date=" + date;
					}
					res = getJSONUrl(url);
					Trace.e("GET From  back up " + res);
					if (res == null || res.trim().equals("")) {
						Trace.e("getJSONUrl res SHOW DIALOG ");
						// When both URLs fail: with no network, isNetworkConnected opens the error
						// screen; otherwise EventGame.showSwitch() runs. Either way no list is
						// shown, and onPostExecute stops the spinner.
						if(!isNetworkConnected(MainListViewActivity.this))
							return null;
						EventGame.showSwitch();
						return null;
					}
				}
				// Cleared only after a non-empty response, so a later refresh without a new pick
				// loads the default day, while a failed load keeps the chosen date.
				date = null;
				Trace.e("=====getJSONUrl res " + res);
				JSONArray data = new JSONArray(res);
				boolean haveLinks = false;
				for (int i = 0; i < data.length(); i++) {
					// Each entry is parsed on its own, so one bad entry is logged and skipped
					// without losing the rest.
					try {
						EventGame event = new EventGame(data.getJSONObject(i));
						// CONFIG entries are never listed. haveLinks becomes true once any listed
						// entry has at least one link.
						if (event.getType() != EventGameType.CONFIG) {
							list.add(event);
							if (event.getLinks().size() > 0) {
								haveLinks = true;
							}
						}
					} catch (Exception e) {
						Log.e("Google", "error", e);
					}
				}

				// Always appended after a successful parse, so a feed with no games gives a list
				// of size 1, which is what showContent's check detects.
				list.add(new EventGame(EventGameType.END_LINE));

				try {
					String donate = getDonateUrl();
					// No donate row when the URL is null or "OFF". With DONATE_MODE "ON", which is
					// the default, the row is added only if some game has links. Any other mode
					// always adds it; for example, mode "ALL" with no links still adds the row.
					if (donate != null && !donate.equalsIgnoreCase("OFF")) {
						if (getShared().getString("DONATE_MODE", "ON").equalsIgnoreCase("ON")) {
							if (haveLinks) {
								list.add(AddDonateLink());
							}
						} else
							list.add(AddDonateLink());
					}

				} catch (Exception e) {
					Log.e("Google", "error", e);
				}

			} catch (Exception e) {
				Trace.e("doInBackground getJSONUrl ", e);
			}

			// This runs even when fetching or parsing threw, with whatever was collected; an empty
			// list also triggers the no-game toast.
			try {
				showContent(list);
			} catch (Exception e) {
				Trace.e("doInBackground getJSONUrl 2 ", e);
			}

			Trace.e("getJSONUrl res ======== done ");
			return null;
		}

		private EventGame AddDonateLink() {
			return new EventGame(EventGameType.DONATE);
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Also ends the refresh when neither server answered and no list was shown.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void showContent(final List<EventGame> list) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A size of 0 or 1 means no game rows, only possibly the end-line row.
				if (list.size() <= 1) {
					Toast.makeText(MainListViewActivity.this, "NO GAME AVAILABLE", Toast.LENGTH_LONG).show();
				}

				final ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(new CustomListAdapter(MainListViewActivity.this, list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The item is read back from the adapter at the tapped position; rows
						// other than donate and active-live rows do nothing.
						final EventGame event = (EventGame) listView.getItemAtPosition(position);

						if (event.getType() == EventGameType.DONATE) {
							try {
								actionUtils("donate");
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDonateUrl())));

							} catch (ActivityNotFoundException anfe) {
								com.unity3d.player.ads.Trace.e("open link ", anfe);
							}
						} else if (event.isActiveLive()) {
							if (event.getLinks().size() == 0) {
								Toast.makeText(MainListViewActivity.this, "Link Updating..", Toast.LENGTH_SHORT).show();
							} else {
								actionUtils("popup");
								AlertDialog.Builder builder = new AlertDialog.Builder(MainListViewActivity.this, AlertDialog.THEME_HOLO_DARK);
								builder.setTitle(event.getHomeName() + " - " + event.getAwayName());
								builder.setItems(event.getLabelLinks(), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int itemClicked) {
										try {
											actionUtils("live");
											// A link of type "live" opens inside the app through
											// LiveActivity; any other type opens its src with a
											// VIEW intent.
											if ("live".equals(event.getLinks().get(itemClicked).type)) {
												LiveActivity.Call(event.getLinks().get(itemClicked).getSrc());
											} else
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getLinks().get(itemClicked).getSrc())));
										} catch (ActivityNotFoundException anfe) {
											com.unity3d.player.ads.Trace.e("open link ", anfe);
										}

									}
								});

								Dialog dialog = builder.create();
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog.show();
							}

						}
					}
				});
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	// Returns false only when Utils reports no connection, after starting the error activity; if
	// the check throws, it is logged and true is returned.
	public static boolean isNetworkConnected(BaseAndroidActivity context) {

		try {
			
			boolean isNetOk = Utils.isNetworkConnected(context);
			
			if(!isNetOk)
			{
				Trace.e(" -----------net work not connected ------------");
				ErrorGameActivity.run(WebViewGameActivity.getInstance());
				return false;
			}
			
			 
		} catch (Exception e) {
			Trace.e("InsideWebViewClient-Live isNetworkConnected: ",e);
		}
		

		return true;

	}

	// Uses 5-second connect and read timeouts. Returns null for a non-200 status and an empty
	// string after any exception. Otherwise it returns the body with its lines joined, without
	// newlines, which is fine for JSON.
	public String getJSONUrl(String link) {
		StringBuffer response = new StringBuffer();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(link);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			Trace.e(link + " - status " + status);
			if (status != HttpURLConnection.HTTP_OK) {
				Trace.e("status Post failed with error code " + status);
				return null;
			} else {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String inputLine;

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
			}
		} catch (Exception e) {
			Trace.e("getJSONUrl " + link + e.getMessage());
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return response.toString();
	}

	// Returns true only when the POST body is written and the response is read without an
	// IOException; HttpURLConnection throws on getInputStream for error statuses, so those return
	// false.
	private boolean feedback(String url, String name, String email, String data) {
		URL serverUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("email", email);
		params.put("data", data);
		HttpURLConnection conn = null;
		try {
			serverUrl = new URL(url);
			conn = (HttpURLConnection) serverUrl.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			String params1 = getPramas(params).toString();
			wr.writeBytes(params1);
			wr.flush();
			wr.close();
			InputStream is = conn.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				response.append(line);
			}
			rd.close();
			Log.e("Google", conn.getResponseCode() + " - result from server: " + response.toString());
			is.close();
			return true;
		} catch (IOException e) {
			Log.e("Google", "appinstall ", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return false;

	}

	// Builds key=value pairs joined by "&". Values are URL-encoded as UTF-8 and keys are not. The
	// order follows HashMap iteration, and i counts every key, so a key whose encoding failed
	// still makes the next pair get a separator.
	private StringBuilder getPramas(HashMap<String, String> params) {
		StringBuilder sbParams = new StringBuilder();
		int i = 0;
		for (String key : params.keySet()) {
			try {
				if (i != 0) {
					sbParams.append("&");
				}
				sbParams.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
		}
		return sbParams;
	}
}
