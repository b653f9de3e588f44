/*
 * Static helpers shared by the app's screens: a form-encoded POST to the web service at the
 * WebserverAddr string resource, storage of the logged-in user as JSON in the private "login"
 * preferences, an avatar lookup in ImageCache, and small formatting and connectivity checks.
 * Failures come back as sentinel values ("-1", "none", "") rather than exceptions, so callers
 * compare against those strings.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 公共方法：调用WebService、登录信息的存取等
 */
public class CommonUtil {

	/**
	 * 以HTTP POST调用WebService方法，返回<string>元素中的文字；任何失败都返回"-1"
	 */
	public static String callWebService(Context context, String method, String[] names, String[] values) {
		try {
			StringBuilder body = new StringBuilder();
			// names and values are paired by index. Each pair is URL-encoded, so {"id","q"} with
			// {"7","a b"} gives id=7&q=a+b. A null value makes encode throw, and the catch below
			// turns that into "-1".
			for (int i = 0; i < names.length; i++) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(names[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i], "UTF-8"));
			}
			URL url = new URL(context.getString(R.string.WebserverAddr) + "/" + method);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Only status 200 counts as success; any other code, including other 2xx codes,
			// returns "-1".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "-1";
			}
			// The response body is parsed as XML and the root element's whole text content is
			// returned, so any nested markup is flattened into plain text.
			InputStream in = conn.getInputStream();
			// 返回格式：<string xmlns="NameSpace">TEXT</string>
			String text = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getTextContent();
			in.close();
			conn.disconnect();
			return text;
		} catch (Exception e) {
			return "-1";
		}
	}

	/**
	 * 当前登录的用户，未登录时为null
	 */
	public static UserInfo getUserInfo(Context context) {
		String json = context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userInfo", null);
		// A missing key means nobody is logged in. When the key is present, it holds the JSON that
		// setUserInfo wrote.
		return json == null ? null : new Gson().fromJson(json, UserInfo.class);
	}

	/**
	 * 保存登录用户（不保存密码），同时保存其他页面读取的id、userID、phoneNo、name
	 */
	public static void setUserInfo(Context context, UserInfo userInfo) {
		// The password is cleared on the passed-in object itself, so the caller's UserInfo also
		// loses it before serialising.
		userInfo.setPassword(null);
		// Both id and userID hold getID(). commit writes synchronously, so a getUserInfo right
		// after this call already sees the new data.
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("userInfo", new Gson().toJson(userInfo))
				.putString("id", userInfo.getID())
				.putString("userID", userInfo.getID())
				.putString("phoneNo", userInfo.getPhoneNo())
				.putString("name", userInfo.getName())
				.commit();
	}

	/**
	 * 清除登录信息，写入成功返回true
	 */
	public static boolean clearUserInfo(Context context) {
		return context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 读取SharedPreferences中的字段，不存在时返回"none"
	 */
	public static String getSpToFiled(Context context, String spName, String key) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "none");
	}

	public static String getLoginInfoToField(Context context, String key) {
		return getSpToFiled(context, "login", key);
	}

	/**
	 * 已登录且有缓存时返回用户头像，否则返回默认头像
	 */
	public static Bitmap getAvatar(Context context, String userId, boolean loggedIn) {
		// A logged-out user always gets the default drawable, even when ImageCache holds an image
		// under userId.
		Bitmap avatar = loggedIn ? ImageCache.getInstance().get(userId) : null;
		return avatar != null ? avatar : BitmapFactory.decodeResource(context.getResources(), R.drawable.default_useravatar);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 把字符串中间的n个字符替换成*，如身份证号
	 */
	public static String replaceSubString(String s, int n) {
		if (s == null) {
			return "";
		}
		// The masked run is centred. For an 18-character ID with n = 12, start = (18 - 12) / 2 = 3
		// and end = 15, leaving 3 characters visible on each side. When n is at least the length,
		// start is 0 and end is capped at the length, so every character is masked.
		int start = Math.max(0, (s.length() - n) / 2);
		int end = Math.min(s.length(), start + n);
		StringBuilder sb = new StringBuilder(s.substring(0, start));
		for (int i = start; i < end; i++) {
			sb.append('*');
		}
		return sb.append(s.substring(end)).toString();
	}

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
