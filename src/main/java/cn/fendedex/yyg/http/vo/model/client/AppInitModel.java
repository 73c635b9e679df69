/*
 * Holds two string values, si and tmp_username, read and written through plain accessors with no
 * checks.
 */
package cn.fendedex.yyg.http.vo.model.client;

public class AppInitModel {
	private String si;
	private String tmp_username;

	public String getSi() {
		return si;
	}

	public void setSi(String si) {
		this.si = si;
	}

	public String getTmp_username() {
		return tmp_username;
	}

	public void setTmp_username(String tmp_username) {
		this.tmp_username = tmp_username;
	}
}
