package cn.fendedex.yyg.http.base.net;

import cn.fendedex.yyg.common.GlobalVars;
import cn.fendedex.yyg.http.exception.AssistantException;
import cn.fendedex.yyg.http.exception.NetWorkTimeOutException;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Http连接: POSTs a body and returns the reply body. The APN's proxy is used where APNUtil names
 * one; otherwise the JVM's proxy properties (http.proxyHost/http.proxyPort) are honoured.
 */
public class HttpConnection {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private int responseCode = -1;

	public byte[] getBodyStrByPost(String url, byte[] body)
			throws ClientProtocolException, AssistantException, IOException {
		responseCode = -1;
		RequestConfig.Builder config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(READ_TIMEOUT);
		HttpHost proxy = GlobalVars.context == null ? null
				: APNUtil.getDefaultProxyHost(GlobalVars.context);
		if (proxy != null) {
			config.setProxy(proxy);
		}
		// The app's servers are plain http; a connection manager of its own keeps the builder
		// from setting up TLS classes that the platform's older copies of these packages lack.
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		CloseableHttpClient client = HttpClients.custom().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(schemes))
				.setDefaultRequestConfig(config.build()).build();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(body));
			CloseableHttpResponse response = client.execute(post);
			try {
				HttpEntity entity = response.getEntity();
				byte[] result = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
				responseCode = response.getStatusLine().getStatusCode();
				return result;
			} finally {
				response.close();
			}
		} catch (InterruptedIOException e) {
			throw new NetWorkTimeOutException();
		} finally {
			client.close();
		}
	}

	/**
	 * The HTTP status of the last call; -1 when it failed.
	 */
	public int getResponseCode() {
		return responseCode;
	}
}
