package cn.fendedex.yyg.entity.client;

/**
 * One account in the login history; stored as JSON by Gson.
 */
public class SdkLoginHistory {
	private String account;
	private long timestamp;
	private String gameName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getGameName() {
		return gameName;
	}
}
