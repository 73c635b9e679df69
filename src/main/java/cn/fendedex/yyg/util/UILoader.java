package cn.fendedex.yyg.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.fendedex.yyg.FendedexApp;
import cn.fendedex.yyg.activity.FendedexWebHuodongActivity;
import cn.fendedex.yyg.util.log.Logger;

import java.util.Iterator;
import java.util.Set;

public class UILoader {
	
	public static void loadHuodongUrl(Activity context, String tag, String urlParams, String title) {
		loadHuodongUrl(context, tag, urlParams, title, null, null, false);
	}
	
	public static void loadHuodongUrl(Activity context, String tag, String urlParams, String title, 
			String shareDesc, String shareLogo) {
		loadHuodongUrl(context, tag, urlParams, title, shareDesc, shareLogo, false);
	}
	
	public static void loadHuodongUrl(Activity context, String tag, String urlParams, String title, 
			String shareDesc, String shareLogo, boolean backToMain) {
		// Only a non-empty urlParams is passed on, where it serves as the URL to open.
		if (!StringUtil.isEmpty(urlParams)) {
			loadWebPage(context, urlParams, title, shareDesc, shareLogo, backToMain);
		}
	}

	public static void loadWebPage(Activity context, String url, String title) {
		loadWebPage(context, url, title, null, null, false);
	}
	
	public static void loadWebPage(Activity context, String url, String title, String shareDesc, String shareLogo, boolean backToMain) {
		if (!StringUtil.isEmpty(url)) {
			// A URL containing login=8868 opens only when FendedexApp.loginCheck() returns true.
			if(url.contains("login=8868") && !FendedexApp.loginCheck()){
				return ;
			}
			if(url.startsWith("fendedex://")){
				try {
					Uri uri = Uri.parse(url);
					String host = uri.getHost();
					Class<?> actionClass = Class.forName("cn.fendedex.yyg.activity." + host);
					Intent intent = new Intent();
					intent.setClass(context, actionClass);
					
					Set<String> namesSet = uri.getQueryParameterNames();
					Iterator<String> iterator = namesSet.iterator();
					while(iterator.hasNext()){
						String name = iterator.next();
						String value = uri.getQueryParameter(name);
						try {
							// 以"_"开头的参数值按整数传递
							if(value.startsWith("_")){
								// A value such as "_abc" fails to parse, and the catch below puts
								// it as the plain string "_abc".
								int valueInt = Integer.parseInt(value.substring(1));
								intent.putExtra(name, valueInt);
							}else{
								intent.putExtra(name, value);
							}
						} catch (Exception e) {
							intent.putExtra(name, value);
						}
					}
					context.startActivity(intent);
				} catch (Exception e) {
					// An unknown class name or a failed start is only logged, and no page opens in
					// its place.
					Logger.error("UILoader", "loadHuodongUrl", e.getMessage());
				}
			}else{
				// Any other URL opens in FendedexWebHuodongActivity.
				Intent intent = new Intent();
				intent.setClass(context, FendedexWebHuodongActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("backToMain", backToMain);
				intent.putExtra("shareDesc", shareDesc);
				intent.putExtra("shareLogo", shareLogo);
				context.startActivity(intent);
			}
		}
	}
}
