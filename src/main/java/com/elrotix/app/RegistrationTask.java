/*
 * Reports the device's push token to a registration server with a GET request whose query carries
 * app and device details. A static entry point cancels any earlier task and starts a new one on
 * the thread pool. In the background, checkAction skips a plain register if the last success is
 * less than three days old, takes the token from Firebase when none is given, and buildUrl
 * assembles the request. A reflectively found Agent class supplies the app key, channel and device
 * id; it is looked up once and its handles are shared in static fields. After a response with
 * errorCode 0, the token and the time are saved, which starts a new three-day window.
 */
package com.elrotix.app;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.common.util.DeviceUtils;
import com.common.util.NetworkTools;
import com.common.util.PackageUtils;
import com.obtetix.lib.utils.LOG;
import com.obtetix.util.RequestUtils;
import com.obtetix.util.SHA1;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTask extends AsyncTask<String, Object, Boolean> {

  /**
   * Only these two actions start a task; any other action string is ignored.
   */
  public static final String ACTION_REGISTER = "register_action_register";
  public static final String ACTION_TOKEN_REFRESH = "register_action_token_refresh";

  public static final String DEBUG_BASE_URL = "https://api-dev.appserver.example/v1/users/update-user-info";
  public static final String RELEASE_BASE_URL = "https://api.appserver.example/v1/users/update-user-info";
  /** Points the registration server elsewhere (see README, "Remote addresses"). */
  private static final String REGISTRATION_URL_PROPERTY = "bralerix.registration.url";

  /**
   * Holds the latest task, which is cancelled when another request starts.
   */
  private static RegistrationTask mTask;
  private static boolean runOnce = false;
  private static boolean exceptionOnce = false;

  private static Class<?> clazz;
  private static Method methodGetAppKey;
  private static Method methodGetChannel;
  private static Method methodGetDeviceUID;

  /**
   * These are the shared-preference keys for the last token sent and the time of the last success.
   */
  public static final String GCM_ID = "gcmid";
  public static final String RECORD_TIME = "time";
  private WeakReference<Context> mContext;

  /**
   * 发送注册信息到服务器
   */
  public static void sendRegistrationToServer(Context context, String action) {
    sendRegistrationToServer(context, action, null);
  }

  public static void sendRegistrationToServer(Context context, String action, @Nullable String token) {
    if (ACTION_REGISTER.equals(action) || ACTION_TOKEN_REFRESH.equals(action)) {
      if (mTask != null) {
        // cancel(true) interrupts the running task's thread, but doInBackground never checks
        // isCancelled, so a request already in flight may still finish.
        mTask.cancel(true);
      }

      mTask = new RegistrationTask();
      // The application context is held through a weak reference, so the task does not keep an
      // Activity alive.
      mTask.init(context.getApplicationContext());
      mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action, token);
    }
  }

  private void init(Context context) {
    mContext = new WeakReference<Context>(context);
  }

  @Override
  protected void onPreExecute() {

  }

  @Override
  protected Boolean doInBackground(String... params) {
    // The static entry point always passes both the action and the token, so the length is 2 even
    // when the token is null.
    if (params.length == 2) {
      String action = params[0];
      String token = params[1];
      checkAction(action, token);
    }
    return true;
  }

  @Override
  protected void onProgressUpdate(Object... values) {
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
  }

  @Override
  protected void onCancelled(Boolean aBoolean) {
  }

  @Nullable
  private Context getApplicationContext() {
    return mContext != null ? mContext.get() : null;
  }

  private void checkAction(String action, @Nullable String token) {
    // A token refresh always proceeds; only the register action is throttled.
    if (ACTION_REGISTER.equals(action) && !needUpdate()) {
      return;
    }

    if (TextUtils.isEmpty(token)) {
      updateFCMIdIfNeeded();
    } else {
      updateIdIfNeeded(token);
    }
  }

  //防止 token 为空的情况
  private void updateFCMIdIfNeeded() {
    try {
      String token = FirebaseInstanceId.getInstance().getToken();
      updateIdIfNeeded(token);
    } catch (Exception e) {
      LOG.d("Failed to complete token refresh", e);
    }
  }

  private void updateIdIfNeeded(@Nullable String token) {
    try {
      String fcmId = ElroTix.getSharedPrefs().getString(GCM_ID, "");
      if (TextUtils.isEmpty(fcmId)) {
        // An empty stored id means no registration has succeeded yet, and that is passed on as
        // updateUser set to true.
        sendRegistrationToServer(token, true);
      } else {
        sendRegistrationToServer(token, false);
      }
    } catch (Exception e) {
      LOG.d("Failed to complete token refresh", e);
    }
  }

  /**
   * With no saved time, the default of 0 makes the interval huge, so the first call returns true.
   * A success saved two days ago gives 172,800,000 ms, which is under the 259,200,000 ms of three
   * days, so the call returns false.
   */
  private boolean needUpdate() {
    // 上次一推送时间
    long lastTime = ElroTix.getSharedPrefs().getLong(RECORD_TIME, 0);
    // 当前时间
    long interval = System.currentTimeMillis() - lastTime;
    // This is old registration. After 3 days, register again.
    boolean need = interval >= 3 * 24 * 60 * 60 * 1000L;
    LOG.e("needUpdate", need);
    return need;
  }

  private void sendRegistrationToServer(String token, boolean updateUser) {
    Context context = getApplicationContext();
    // Without a live context or a network connection, the attempt is dropped silently and nothing
    // is queued for later.
    if (context == null || !NetworkTools.isNetworkConnected(context)) {
      return;
    }

    String link = buildUrl(context, token, updateUser);

    try {
      // An empty link means the Agent methods were not found, so no request is made.
      if (!TextUtils.isEmpty(link)) {
        String response = HttpUtils.doGet(link, context);
        onPostFinish(response, token);
      }
    } catch (Exception e) {
      e.printStackTrace();
      LOG.e(e.getMessage());
    }
  }

  private void onPostFinish(String response, String token) {
    Context context = getApplicationContext();
    if (context == null || TextUtils.isEmpty(response)) {
      return;
    }

    Response serverMsg;
    try {
      serverMsg = Response.fromJsonObject(new JSONObject(response));
      // optInt yields 0 when errorCode is missing, so any JSON object without that key counts as a
      // success.
      if (serverMsg != null && serverMsg.isSuccess()) {
        ElroTix.getSharedPrefs().setString(GCM_ID, token);
        //记录此次推送时间
        ElroTix.getSharedPrefs().setLong(RECORD_TIME, System.currentTimeMillis());
      }
    } catch (JSONException e) {
      e.printStackTrace();
      LOG.e(e.getMessage());

    }
  }

  private static String buildUrl(Context context, String token, boolean updateUser) {
    ensureAgent();
    String buildUrl = "";
    // If any of the three handles is missing, including after a lookup that failed partway, an
    // empty URL is returned.
    if (methodGetAppKey == null || methodGetChannel == null || methodGetDeviceUID == null) {
      LOG.e("No agent found");
    } else {
      Uri baseUri = Uri.parse(System.getProperty(REGISTRATION_URL_PROPERTY, RELEASE_BASE_URL));

      Uri.Builder builder = baseUri.buildUpon();

      // A failure in any step stops further parameters from being added, but the URL is still
      // built from the parameters appended so far.
      try {
        boolean debug = false;
        builder.appendQueryParameter("obid", SHA1.getSHA1(DeviceUtils.getAid(context)));
        // The reflected methods are invoked with a null receiver, so they must be static methods
        // on the Agent class.
        builder.appendQueryParameter("duid", (String) methodGetDeviceUID.invoke(null, context));
        builder.appendQueryParameter("appKey", (String) methodGetAppKey.invoke(null));
        builder.appendQueryParameter("channel", (String) methodGetChannel.invoke(null));
        builder.appendQueryParameter("nation", Locale.getDefault().getCountry());
        builder.appendQueryParameter("gcmId", token);
        builder.appendQueryParameter("androidVersion", Build.VERSION.SDK);
        builder.appendQueryParameter("language", Locale.getDefault().getLanguage());
        builder.appendQueryParameter("manufacturer", Build.MANUFACTURER);
        builder.appendQueryParameter("appVersion", String.valueOf(PackageUtils.getPackageVersion(context, context.getPackageName())));
        builder.appendQueryParameter("packageName", context.getPackageName());
        builder.appendQueryParameter("isDebug", String.valueOf(debug));
        builder.appendQueryParameter("sign", RequestUtils.getSign(context));
        builder.appendQueryParameter("isUpdate",String.valueOf(updateUser?0:1));

      } catch (Exception e) {
        LOG.e(e.getMessage());
      }
      buildUrl = builder.build().toString();
    }
    return buildUrl;
  }

  // Synchronized, so a task running beside the first one waits for its lookup to finish.
  private static synchronized void ensureAgent() {
    try {
      // the agent lookup is attempted at most once
      if (exceptionOnce || runOnce) {
        return;
      }
      if (clazz == null) {
        // This flag is set before the lookup, so even a lookup that fails partway is never
        // retried; exceptionOnce records that failure.
        runOnce = true;
        clazz = Class.forName("com.bralerix.datacollect.sdk.Agent");
        methodGetAppKey = clazz.getMethod("getAppKey");
        methodGetChannel = clazz.getMethod("getChannel");
        methodGetDeviceUID = clazz.getMethod("getDeviceUID", new Class[] { Context.class });
      }
    } catch (Exception e) {
      exceptionOnce = true;
      LOG.e(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * A minimal view of the server reply: only errorCode decides success, and errorMsg is an empty
   * string when the key is absent.
   */
  static class Response {
    int errorCode;
    String errorMsg;

    private Response() {
    }

    static Response fromJsonObject(JSONObject object) {
      if (object == null) {
        return null;
      }

      Response response = new Response();
      response.errorCode = object.optInt("errorCode");
      response.errorMsg = object.optString("errorMsg");
      return response;
    }

    boolean isSuccess() {
      return errorCode == 0;
    }
  }
}
