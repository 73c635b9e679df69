/*
 * Plain holder of the logged-in member's uid, token, contact details, balance and two security
 * flags. Each field is read and written only through its getter and setter, with no checks, so
 * null strings and a zero uid or balance pass through unchanged.
 */
package cn.fendedex.yyg.entity.client;

/**
 * The logged-in member as FendedexAppPrefs stores it.
 */
public class MemberInfo {
	private int uid;
	private String token;
	private String nickname;
	private String mobile;
	private double balance;
	private String birthday;
	private String qq;
	/**
	 * Read by isSetPayPassword and written by setSetPayPassword.
	 */
	private boolean setPayPassword;
	private boolean passwordQuestion;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public boolean isSetPayPassword() {
		return setPayPassword;
	}

	public void setSetPayPassword(boolean setPayPassword) {
		this.setPayPassword = setPayPassword;
	}

	/**
	 * Returns the passwordQuestion field, which setPasswordQuestion writes.
	 */
	public boolean is_set_password_question() {
		return passwordQuestion;
	}

	public void setPasswordQuestion(boolean passwordQuestion) {
		this.passwordQuestion = passwordQuestion;
	}
}
