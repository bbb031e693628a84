/*
 * Blocking HTTP helpers built on HttpURLConnection: doPost sends a request body and doGet fetches
 * a response, each with 10-second connect and read timeouts. Each turns any failure into a
 * RuntimeException whose message names the URL. The callback overload runs the blocking doPost on
 * a new thread and reports the outcome to a CallBack.
 */
package com.elrotix.app;

import android.content.Context;

import com.obtetix.lib.utils.FileUtils;
import com.obtetix.lib.utils.LOG;
import com.obtetix.util.RequestUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HttpUtils {

  /**
   * Returns at once and starts one new thread per call. The callback runs on that worker thread,
   * not the caller's, so any UI work in it must be posted back to the main thread.
   */
  public static void doPost(final String urlStr, final String params,
      final CallBack callBack) throws Exception {

    new Thread() {
      public void run() {
        try {
          String result = doPost(urlStr, params);
          if (callBack != null) {
            callBack.onRequestComplete(result);
          }
        } catch (Exception e) {
          if (callBack != null) {
            // Receives only the message, which for errors from the blocking doPost starts with
            // "doPostUrl: " and the address.
            callBack.onFailure(e.getMessage());
          }
        }
      }
    }.start();
  }

  public interface CallBack {

    void onRequestComplete(String result);

    void onFailure(String msg);
  }

  /**
   * 以 POST 方式提交参数
   *
   * @param urlStr 地址
   * @param params 请求参数
   * @return 服务器返回的内容
   */
  public static String doPost(String urlStr, String params)
      throws Exception {

    HttpURLConnection connection = null;
    PrintWriter out = null;
    BufferedReader reader = null;
    String result = "";
    try {
      URL url = new URL(urlStr);//根据地址创建URL对象
      connection = (HttpURLConnection) url.openConnection();//根据URL对象打开链接
      connection.setRequestProperty("accept", "*/*");
      connection.setRequestProperty("connection", "Keep-Alive");
      connection.setRequestMethod("POST");
      connection.setRequestProperty("charset", "UTF-8");
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      // A null or blank params string sends no body at all.
      if (null != params && !params.trim().equals("")) {
        out = new PrintWriter(connection.getOutputStream());
        out.print(params);
        out.flush();
      }
      reader = new BufferedReader(
          new InputStreamReader(connection.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        // Lines are joined without separators, so a body of "a\nb" is returned as "ab".
        result += line;
      }
    } catch (Exception e) {
      throw new RuntimeException("doPostUrl: " + urlStr
          + "\nresponse has Exception: " + e.getMessage());
    } finally { // 最后关闭连接
      FileUtils.closeQuietly(reader);
      FileUtils.closeQuietly(out);
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

  /**
   * 以 GET 方式请求服务器
   */
  public static String doGet(String url, Context context) throws Exception {
    HttpURLConnection conn = null;
    InputStream inputStream = null;
    ByteArrayOutputStream out = null;
    try {
      LOG.e();
      URL u = new URL(url);
      conn = (HttpURLConnection) u.openConnection();

      conn.setReadTimeout(10000);
      conn.setConnectTimeout(10000);
      conn.setRequestMethod("GET");
      // 设置通用的请求属性
      conn.setRequestProperty("connection", "Keep-Alive");
      conn.setRequestProperty("Accept-Charset", "UTF-8");
      conn.setRequestProperty("Accept-Language", Locale.getDefault().toString());
      conn.setRequestProperty("User-Agent",
          RequestUtils.generateUserAgent(context));

      // Any status outside 200–299 fails; for example, both 304 and 404 throw, and the catch below
      // rewraps the error with the URL.
      int responseCode = conn.getResponseCode();
      if (responseCode < 200 || responseCode >= 300) {
        throw new RuntimeException("responseCode is not 200 ... "
            + conn.getResponseCode());
      }
      inputStream = conn.getInputStream();
      out = new ByteArrayOutputStream();
      byte[] b = new byte[128];
      int len = 0;
      while ((len = inputStream.read(b)) != -1) {
        out.write(b, 0, len);
      }
      out.flush();
      LOG.e(out.toString());
      // The bytes are decoded with the platform's default charset.
      return out.toString();
    } catch (Exception e) {
      throw new RuntimeException("doGetUrl: " + url
          + "\nresponse has Exception: " + e.getMessage());
    } finally {
      FileUtils.closeQuietly(inputStream);
      FileUtils.closeQuietly(out);
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
