/*
 * Posts one JSON request body to the configured server and returns the decoded response text. The
 * body is encoded with M1 and sent through HttpConnection. The reply is then gunzipped and
 * decoded, and both request and response are logged with password values masked.
 */
package cn.fendedex.yyg.http.base.net;

import cn.fendedex.yyg.http.service.ClientService;
import cn.fendedex.yyg.util.GzipUtil;
import cn.fendedex.yyg.util.FendedexAppPrefs;
import cn.fendedex.yyg.util.codec.M1;
import cn.fendedex.yyg.util.log.Logger;

import java.util.Date;

/**
 * Http请求处理
 */
public class HttpWorker {
    private static final String CLASS_NAME = HttpWorker.class.getSimpleName();

    private static Date time;

    public static String doPost(String body) throws Exception {

        String response = "";

        // An empty stored URL triggers a single urlApply call. If that call fails the request
        // throws; otherwise the URL is read again from prefs.
        String url = FendedexAppPrefs.getServerUrl();
        if ("".equals(url)) {
            // 获取不到请求地址，重新申请
            if (!ClientService.urlApply()) {
                throw new Exception("没有获取到数据请求地址配置信息!");
            }
            url = FendedexAppPrefs.getServerUrl();
        }

        String msgContent = null;
        if (body.contains("\"password\":\"")) {
            // 隐藏密码
            msgContent = body.replaceAll("\"password\":\".*?\"",
                    "\"password\":\"*\"");
        } else {
            msgContent = body;
        }
        HttpConnection httpConn = new HttpConnection();
        byte[] encodedSendBytes = M1.encode(body.getBytes());
        long startTime = System.currentTimeMillis();

        // 1.发送请求
        byte[] rspBytes = httpConn.getBodyStrByPost(url, encodedSendBytes);
        long endTime = System.currentTimeMillis();

        // 2.数据解压、解密
        rspBytes = GzipUtil.uncompress(rspBytes);
        StringBuffer destBuf = new StringBuffer();
        // If the uncompressed bytes are not M1-encoded, response stays "", which validateMessage
        // treats as empty and answers with false.
        if (M1.isEncoded(rspBytes)) {
            M1.decode(rspBytes, destBuf);
            response = destBuf.toString();
        }

        String msgResultContent = null;
        if (response.contains("\"password\":\"")) {
            // 隐藏密码
            msgResultContent = response.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
        } else {
            msgResultContent = response;
        }

        // The logged time covers only the network call, not decompression or decoding.
        Logger.info(CLASS_NAME, "doPost", "time:" + (endTime - startTime) + "\nrequest:" + msgContent
                + "\nresponse:" + msgResultContent);
        return response;
    }
}
