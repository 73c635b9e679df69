/*
 * Stand-in for the app's servers, for tests and the README's start command: a small working
 * replacement that listens on a loopback port. The app's fixed server names reach it through the
 * proxy setting (http.proxyHost/http.proxyPort), and it answers by path, whatever the host. It
 * keeps users, sessions and verification codes in memory; codes are printed, standing in for the
 * phone network.
 */
package stub;

import cn.fendedex.yyg.util.codec.M1;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class StubServer {
	public static final String APP_WEB_URL = "http://app.example/";
	public static final String DATA_URL = "http://data.example/service";
	public static final String CFG_URL = "http://cfg.example/config";
	public static final String DOWNLOAD_URL = "http://download.example/yyg.apk";
	/** 服务器的密保问题 */
	public static final String[] QUESTIONS = { "您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？",
			"您小学的校名是？", "您最喜欢的颜色是？", "您的宠物叫什么？" };

	/** Settable to try the branches: 0 ok, 10 shutdown, 20 tip. */
	public volatile int maintenanceCode = 0;
	public volatile String maintenanceMsg = "";
	public volatile int smsValiWay = 0;
	/** The newest app version; an update is offered when it is above the client's ve_code. */
	public volatile int latestVersionCode = 1;
	public volatile String latestVersionName = "1.0.0";
	public volatile boolean forceUpdate = false;
	public final byte[] apk = new byte[4096];

	public static class User {
		public int uid;
		public String mobile;
		public String passwd;
		public String payPasswd;
		public String token;
		public String nickname;
		public String qq = "";
		public String birthday = "1970-01-01";
		public String email = "";
		public double balance;
		public final Map<Integer, String> answers = new LinkedHashMap<Integer, String>();
	}

	public final Map<Integer, User> users = new HashMap<Integer, User>();
	/** si -> uid of the logged-in user */
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** mobile -> the last code sent to it */
	public final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private int nextUid = 10001;

	public StubServer() throws IOException {
		random.nextBytes(apk);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP clients at this server, as a proxy for every host. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.endsWith("/get_service_url.jsp")) {
				JsonObject urls = new JsonObject();
				urls.add("data_service_url", array(DATA_URL));
				urls.add("cfg_url", array(CFG_URL));
				send(exchange, 200, M1.encode(bytes(urls.toString())));
			} else if (path.equals("/config")) {
				send(exchange, 200, M1.encode(bytes(config().toString())));
			} else if (path.endsWith("/server_maintenance_notice.jsp")) {
				JsonObject notice = new JsonObject();
				notice.addProperty("code", maintenanceCode);
				notice.addProperty("msg", maintenanceMsg);
				send(exchange, 200, bytes(notice.toString()));
			} else if (path.equals("/service")) {
				service(exchange, body);
			} else if (path.equals("/yyg.apk")) {
				send(exchange, 200, apk);
			} else {
				send(exchange, 404, bytes("not found"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, bytes(String.valueOf(e)));
		}
	}

	private JsonObject config() {
		JsonObject c = new JsonObject();
		c.addProperty("app_web_url", APP_WEB_URL);
		c.addProperty("help_url", APP_WEB_URL + "help.html");
		c.addProperty("kefu_chat_in", APP_WEB_URL + "kefu.html");
		c.addProperty("kefu_verify_url", APP_WEB_URL + "kefu_verify.html");
		c.addProperty("invite_register_url", APP_WEB_URL + "invite.html");
		c.addProperty("invite_register_text", "邀请好友注册");
		c.addProperty("user_trade_detail_url", APP_WEB_URL + "trade.html");
		c.addProperty("user_withdraw_url", APP_WEB_URL + "withdraw.html");
		c.addProperty("usercenter_register_notice", "注册即送红包");
		c.addProperty("voice_vcode_phone", "4000-000-000");
		c.addProperty("sms_vali_way", smsValiWay);
		c.addProperty("push_onehour_max", 3);
		return c;
	}

	private void service(HttpExchange exchange, byte[] body) throws IOException {
		StringBuffer text = new StringBuffer();
		M1.decode(body, text);
		JsonObject request = JsonParser.parseString(text.toString()).getAsJsonObject();
		JsonObject client = request.getAsJsonObject("client");
		JsonElement dataElement = request.get("data");
		JsonObject data = dataElement != null && dataElement.isJsonObject() ? dataElement.getAsJsonObject() : new JsonObject();
		JsonObject reply = new JsonObject();
		try {
			reply.addProperty("code", 0);
			reply.addProperty("msg", "ok");
			reply.add("data", call(request.get("service").getAsString(), str(client, "si"), client, data));
		} catch (ServiceError e) {
			reply = new JsonObject();
			reply.addProperty("code", e.code);
			reply.addProperty("msg", e.getMessage());
		}
		byte[] out = M1.encode(bytes(reply.toString()));
		if (client.get("gzip").getAsBoolean()) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(out);
			gzip.close();
			out = zipped.toByteArray();
		}
		send(exchange, 200, out);
	}

	static class ServiceError extends Exception {
		final int code;

		ServiceError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private synchronized JsonElement call(String service, String si, JsonObject client, JsonObject p) throws ServiceError {
		JsonObject r = new JsonObject();
		switch (service) {
		case "app.init":
			r.addProperty("si", "si-" + UUID.randomUUID());
			return r;
		case "app.update": {
			boolean newer = latestVersionCode > client.get("ve_code").getAsInt();
			r.addProperty("need_update", newer);
			if (newer) {
				JsonObject app = new JsonObject();
				app.addProperty("type", "app");
				app.addProperty("download_url", DOWNLOAD_URL);
				app.addProperty("vesion_name", latestVersionName);
				app.addProperty("force_update", forceUpdate);
				app.addProperty("update_desc", "修复问题，提升体验");
				app.addProperty("need_alert", true);
				JsonArray content = new JsonArray();
				content.add(app);
				r.add("content", content);
			}
			return r;
		}
		case "sms.send_vcode":
		case "sms.send_voice_vcode": {
			String mobile = required(p, "mobile");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[stub " + service + "] to " + mobile + ": 验证码 " + code);
			r.addProperty("is_send", true);
			r.addProperty("msg", "验证码已发送");
			return r;
		}
		case "sms.check_voice_vcode":
			return ok(codeMatches(str(p, "mobile"), str(p, "vcode")));
		case "account.register": {
			String mobile = required(p, "mobile");
			checkCode(mobile, str(p, "vcode"));
			if (byMobile(mobile) != null)
				throw new ServiceError(1, "该手机号码已注册");
			User u = new User();
			u.uid = nextUid++;
			u.mobile = mobile;
			u.passwd = required(p, "passwd");
			u.nickname = "用户" + u.uid;
			users.put(u.uid, u);
			open(si, u);
			r.addProperty("uid", u.uid);
			r.addProperty("token", u.token);
			r.addProperty("nickname", u.nickname);
			r.addProperty("mobile", u.mobile);
			r.addProperty("balance", u.balance);
			r.addProperty("is_set_pay_passwd", false);
			r.addProperty("red_envelope_msg", "");
			return r;
		}
		case "account.login": {
			User u = byMobile(str(p, "mobile"));
			if (u == null || !u.passwd.equals(str(p, "passwd")))
				throw new ServiceError(1, "账号或密码错误");
			open(si, u);
			r.addProperty("uid", u.uid);
			r.addProperty("token", u.token);
			r.addProperty("nickname", u.nickname);
			r.addProperty("mobile", u.mobile);
			r.addProperty("qq", u.qq);
			r.addProperty("is_set_pay_passwd", u.payPasswd != null);
			r.addProperty("is_set_pwd_question", !u.answers.isEmpty());
			return r;
		}
		case "account.logout":
			session(si);
			sessions.remove(si);
			r.addProperty("is_logout", true);
			return r;
		case "account.get_userinfo": {
			User u = session(si);
			r.addProperty("mobile", u.mobile);
			r.addProperty("balance", u.balance);
			r.addProperty("qq", u.qq);
			r.addProperty("is_set_pay_passwd", u.payPasswd != null);
			r.addProperty("is_set_pwd_question", !u.answers.isEmpty());
			return r;
		}
		case "account.check_token_and_prolong_expired":
			session(si);
			return r;
		case "account.update_userinfo": {
			User u = session(si);
			u.nickname = orElse(str(p, "nickname"), u.nickname);
			u.qq = orElse(str(p, "qq"), u.qq);
			u.birthday = orElse(str(p, "birthday"), u.birthday);
			u.email = orElse(str(p, "email"), u.email);
			return r;
		}
		case "account.update_mobile": {
			User u = session(si);
			String mobile = required(p, "mobile");
			if (str(p, "old_vcode") != null)
				checkCode(u.mobile, str(p, "old_vcode"));
			checkCode(mobile, str(p, "vcode"));
			User other = byMobile(mobile);
			if (other != null && other != u)
				throw new ServiceError(1, "该手机号码已被其他账号绑定");
			u.mobile = mobile;
			return ok(true);
		}
		case "account.update_pay_passwd": {
			User u = session(si);
			if (p.get("type").getAsInt() == 0) {
				checkCode(required(p, "mobile"), str(p, "vcode"));
			} else if (u.payPasswd == null || !u.payPasswd.equals(str(p, "old_pay_passwd"))) {
				throw new ServiceError(1, "原支付密码错误");
			}
			u.payPasswd = required(p, "new_pay_passwd");
			return ok(true);
		}
		case "account.reset_passwd": {
			User u = session(si);
			if (!u.passwd.equals(str(p, "old_passwd")))
				throw new ServiceError(1, "原密码错误");
			u.passwd = required(p, "new_passwd");
			return ok(true);
		}
		case "account.update_forgot_passwd": {
			String mobile = required(p, "mobile");
			checkCode(mobile, str(p, "vcode"));
			User u = byMobile(mobile);
			if (u == null)
				throw new ServiceError(1, "该手机号码未注册");
			u.passwd = required(p, "new_passwd");
			return ok(true);
		}
		case "security.login_name": {
			User u = byMobile(str(p, "mobile"));
			r.addProperty("ok", u != null);
			if (u != null) {
				r.addProperty("uid", u.uid);
				r.addProperty("mobile", u.mobile);
				r.addProperty("is_set_security_question", !u.answers.isEmpty());
			}
			return r;
		}
		case "security.check_login":
			return ok(session(si).passwd.equals(str(p, "passwd")));
		case "security.get_security_questions":
			return questions(null);
		case "account.get_user_security_question":
			return questions(user(p));
		case "security.add_security_question": {
			User u = session(si);
			JsonArray answers = p.getAsJsonArray("answers");
			Map<Integer, String> chosen = new LinkedHashMap<Integer, String>();
			for (JsonElement a : answers) {
				int id = a.getAsJsonObject().get("id").getAsInt();
				String answer = str(a.getAsJsonObject(), "answer");
				if (id < 1 || id > QUESTIONS.length || answer == null || answer.isEmpty())
					throw new ServiceError(1, "密保问题或答案无效");
				chosen.put(id, answer);
			}
			if (chosen.size() != 3)
				throw new ServiceError(1, "请设置三个不同的密保问题");
			u.answers.clear();
			u.answers.putAll(chosen);
			return ok(true);
		}
		case "account.update_passwd_by_user_security":
		case "account.update_paypasswd_by_user_security": {
			User u = user(p);
			String password = required(p, "new_password");
			if (!password.equals(str(p, "re_password")))
				throw new ServiceError(1, "两次输入的密码不一致");
			JsonArray security = p.getAsJsonArray("security");
			if (security == null || security.size() == 0)
				throw new ServiceError(1, "请回答密保问题");
			for (JsonElement a : security) {
				String expected = u.answers.get(a.getAsJsonObject().get("id").getAsInt());
				if (expected == null || !expected.equals(str(a.getAsJsonObject(), "answer")))
					throw new ServiceError(1, "密保答案错误");
			}
			if (service.equals("account.update_passwd_by_user_security"))
				u.passwd = password;
			else
				u.payPasswd = password;
			return ok(true);
		}
		default:
			throw new ServiceError(404, "未知服务: " + service);
		}
	}

	private JsonObject questions(User u) {
		JsonArray list = new JsonArray();
		for (int id = 1; id <= QUESTIONS.length; id++) {
			if (u == null || u.answers.containsKey(id)) {
				JsonObject q = new JsonObject();
				q.addProperty("id", id);
				q.addProperty("content", QUESTIONS[id - 1]);
				list.add(q);
			}
		}
		JsonObject r = new JsonObject();
		r.add("questions", list);
		return r;
	}

	private void open(String si, User u) throws ServiceError {
		if (si == null || si.isEmpty())
			throw new ServiceError(2, "客户端未初始化");
		u.token = UUID.randomUUID().toString();
		sessions.put(si, u.uid);
	}

	/** The logged-in user of this si; code 500 (token expired) without a session. */
	private User session(String si) throws ServiceError {
		Integer uid = si == null ? null : sessions.get(si);
		if (uid == null)
			throw new ServiceError(500, "登录已失效，请重新登录");
		return users.get(uid);
	}

	private User user(JsonObject p) throws ServiceError {
		User u = p.has("uid") ? users.get(p.get("uid").getAsInt()) : null;
		if (u == null)
			throw new ServiceError(1, "用户不存在");
		return u;
	}

	public synchronized User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile != null && u.mobile.equals(mobile))
				return u;
		}
		return null;
	}

	private boolean codeMatches(String mobile, String vcode) {
		return mobile != null && vcode != null && vcode.equals(codes.get(mobile));
	}

	private void checkCode(String mobile, String vcode) throws ServiceError {
		if (!codeMatches(mobile, vcode))
			throw new ServiceError(1, "验证码错误");
		codes.remove(mobile);
	}

	private static JsonObject ok(boolean ok) {
		JsonObject r = new JsonObject();
		r.addProperty("ok", ok);
		return r;
	}

	private static String required(JsonObject p, String name) throws ServiceError {
		String value = str(p, name);
		if (value == null || value.isEmpty())
			throw new ServiceError(1, "缺少参数: " + name);
		return value;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String orElse(String value, String old) {
		return value != null ? value : old;
	}

	private static JsonArray array(String value) {
		JsonArray a = new JsonArray();
		a.add(value);
		return a;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
