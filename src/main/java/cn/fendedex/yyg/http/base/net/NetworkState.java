/*
 * Network kinds, each with a short name; NET_2G and NET_2G_WAP share "2g".
 */
package cn.fendedex.yyg.http.base.net;

/**
 * 网络类型枚举
 *
 */
public enum NetworkState {
	WIFI("wifi"),
	NET_2G("2g"),
	NET_2G_WAP("2g"),
	NET_3G("3g"),
	UNAVAILABLE("unavailable");

	private String name;
	
	NetworkState(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
}
