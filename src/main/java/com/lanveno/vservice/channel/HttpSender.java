/*
 * Sends one Command as a JSON POST and turns the reply into an error code, storing the parsed
 * reply head and body on the command. The request wraps a head and the JSON payload inside an
 * outer JSON message; the head is built from the session id, app version and network type. send
 * returns 0 on success, the server's errorcode, an HTTP status, -1005 for transport failures, or
 * -1030 for an unreadable reply.
 */
package com.lanveno.vservice.channel;

import com.lanveno.vservice.ServiceContext;
import com.lanveno.vservice.channel.protocol.Msg;
import com.lanveno.vservice.channel.protocol.MsgBody;
import com.lanveno.common.channel.protocol.MsgHead;
import com.lanveno.vservice.utils.CommonUtils;
import com.lanveno.vservice.utils.JsonHelper;
import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.NetworkUtils;

import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpSender {
  private static final String TAG = HttpSender.class.getName();

  /**
   * Static, so cookies set by any response are sent on later requests from every HttpSender
   * instance.
   */
  private static final CookieStore cookieStore = new BasicCookieStore();
  private ServiceContext app;

  public HttpSender(ServiceContext app) {
    this.app = app;
  }

  public final int send(Command command) {
    int errorCode = 0;
    Msg msg = new Msg();

    MsgHead head = new MsgHead();
    head.appid = "YOUR_APP_ID";
    head.cmd = command.getCmd();
    head.seq = command.getSeq();
    head.sid = app.getSession().getSid();
    head.version = CommonUtils.getVersionName(app.getContext());
    head.versioncode = CommonUtils.getVersionCode(app.getContext());
    head.network = NetworkUtils.getNetworkType(app.getContext());
    // Head and body are serialized separately and stored as JSON text inside the outer message.
    // The reply is unpacked the same way, in two steps.
    msg.setHead(JsonHelper.toJson(head));
    msg.setBody(JsonHelper.toJson(command.getPayload()));

    String strMsg = JsonHelper.toJson(msg);
    // For the verify command, the request and response text are left out of the debug log.
    if (!command.getCmd().equals("verify")) {
      LogUtil2.debug(TAG, "Request:" + strMsg);
    }

    // The command name becomes the last path segment of the request URL; the system property
    // vservice.server points the app at another server.
    String httpUrl = System.getProperty("vservice.server", "https://api.example/site/") + command.getCmd();
    LogUtil2.debug(TAG, "URL:" + httpUrl);
    try {
      byte[] data = post(httpUrl, strMsg);
      // new String(byte[]) decodes with the platform's default charset.
      String jsonStr = new String(data);
      if (!command.getCmd().equals("verify")) {
        LogUtil2.debug(TAG, "Response:" + jsonStr);
      }
      Msg receiveMsg = (Msg) JsonHelper.fromJson(jsonStr, Msg.class);
      MsgHead rspHead = receiveMsg == null ? null : (MsgHead) JsonHelper.fromJson(receiveMsg.getHead(), MsgHead.class);
      // A response that is not a message, or has no readable head, counts as -1030, the same code
      // as a missing body.
      if (rspHead == null) {
        throw new ChannelException(-1030);
      }

      LogUtil2.warn(TAG, rspHead.toString());

      // Stored before the errorcode check, so CommandSupplier can pass the server's errorcode and
      // errormsg to the listener.
      command.head = rspHead;
      if (rspHead.errorcode != 0) {
        return rspHead.errorcode;
      }

      // The body type follows the command named in the reply head, not the one sent; for example,
      // a head with cmd index parses the body as IndexRsp.
      final String rspCmd = rspHead.getCmd();
      if (rspCmd.equals("getpos")) {
        command.body = JsonHelper.fromJson(receiveMsg.getBody(), MsgBody.GetIndexRsp.class);
      } else if (rspCmd.equals("verify")) {
        MsgBody.VerifyRsp body = (MsgBody.VerifyRsp) JsonHelper.fromJson(receiveMsg.getBody(), MsgBody.VerifyRsp.class);
        command.body = body;
      } else if (rspCmd.equals("cv")) {
        command.body = JsonHelper.fromJson(receiveMsg.getBody(), MsgBody.CheckVersionRsp.class);
      } else if (rspCmd.equals("advice")) {
        command.body = JsonHelper.fromJson(receiveMsg.getBody(), MsgBody.EmptyRsp.class);
      } else if (rspCmd.equals("index")) {
        command.body = JsonHelper.fromJson(receiveMsg.getBody(), MsgBody.IndexRsp.class);
      } else {
        // An unknown command leaves body null, which the check below turns into -1030.
        LogUtil2.fatal(TAG, "cmd not support:" + rspCmd);
      }
      if (command.body == null) {
        errorCode = -1030;
      }
    } catch (ChannelException e) {
      // Codes thrown by post (an HTTP status or -1005) and the -1030 for a missing head become the
      // return value here.
      errorCode = e.getErrorCode();
    }

    return errorCode;
  }

  /**
   * A new client is built for each request and shut down after it. Only the static cookie store
   * carries state between calls.
   */
  private static byte[] post(String httpUrl, String json) throws ChannelException {
    byte[] response = null;
    HttpClient httpClient = createHttpClient();
    HttpPost httpPost = new HttpPost(httpUrl);

    try {
      // The JSON text is encoded as UTF-8, matching the Charset header added below.
      StringEntity entity = new StringEntity(json, "UTF-8");
      httpPost.setEntity(entity);
      httpPost.setHeader("Accept", "application/json");
      httpPost.setHeader("Content-type", "application/json");
      httpPost.addHeader("Charset", "UTF-8");
      httpPost.addHeader("Proxy-Connection", "Keep-Alive");
      httpPost.addHeader("Pragma", "no-cache");
      httpPost.addHeader("User-Agent", "appclient");

      HttpContext ctx = new BasicHttpContext();
      // The cookie store goes into the per-request context rather than onto the client, which is
      // discarded after this call.
      ctx.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
      HttpResponse httpResponse = httpClient.execute(httpPost, ctx);
      final int code = httpResponse.getStatusLine().getStatusCode();
      // Only 200 counts as success. For example, a 503 reply becomes ChannelException(503), and
      // send returns 503. CommandSupplier finds no head and reports the ErrorMessages text for
      // 503.
      if (code == HttpStatus.SC_OK) {
        response = EntityUtils.toByteArray(httpResponse.getEntity());
      } else {
        LogUtil2.info(TAG, "httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
        throw new ChannelException(code);
      }
    } catch (ChannelException e) {
      // The status code is the error code; only other failures become -1005 below.
      throw e;
    } catch (Exception e) {
      LogUtil2.logException(TAG, e);
      // Any other failure, such as a timeout or an unresolvable host, is wrapped and so carries
      // -1005.
      throw new ChannelException(e);
    } finally {
      // Runs on every path, closing the connections opened by this call's client.
      httpClient.getConnectionManager().shutdown();
    }
    return response;
  }

  private static HttpClient createHttpClient() {
    DefaultHttpClient ret = null;
    try {
      // An empty key store loaded from nothing. TlsSocketFactory's own sockets use the platform's
      // default trust managers instead.
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);

      SSLSocketFactory sf = new TlsSocketFactory(trusted);

      // Verify the host name against the server certificate
      sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

      HttpParams httpParams = new BasicHttpParams();
      // Connect and read timeouts of 30 seconds each, given in milliseconds.
      httpParams.setParameter("http.connection.timeout", 30000);
      httpParams.setParameter("http.socket.timeout", 30000);
      HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      schemeRegistry.register(new Scheme("https", sf, 443));

      // Serves both schemes, and lives only as long as this one request's client.
      ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

      ret = new DefaultHttpClient(ccm, httpParams);
    } catch (Exception e) {
      // If the TLS setup throws, a default client is used, without the timeouts or scheme registry
      // set above.
      ret = new DefaultHttpClient();
    }
    return ret;
  }
}
