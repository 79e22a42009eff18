/*
 * Lazily creates one shared RPC client. Its constructor builds an RPC factory from the context and
 * makes two service proxies that share one config holding the gateway URL. A report clears a
 * static result field, starts a ReportTask thread, and polls that field until the thread fills it
 * or about five minutes pass. The field is static, so it holds only the latest result from any
 * call on any thread. A log post trims the text, sends it through the bug-track proxy and reads
 * the boolean success field from the JSON reply.
 */
package com.alipay.b.a.a.c;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton RPC client. One instance holds the bug-track and data-report service proxies, both
 * built from the gateway URL given on first creation.
 */
public final class b implements a {
  /**
   * The single instance, set at most once under the class lock in a(Context, String).
   */
  private static b d;
  
  /**
   * Latest report result, written by ReportTask through a(DataReportResult) and read by the
   * polling loop; null means nothing has arrived yet.
   */
  private static DataReportResult e;
  
  /**
   * RPC factory built from the context; in the shown code it is used only in the constructor to
   * make the two proxies.
   */
  private w a = null;
  
  private BugTrackMessageService b = null;
  
  private DataReportService c = null;
  
  private b(Context context, String rpcGatewayUrl) {
    // A single config object carries the gateway URL into both proxies.
    aa rpcConfig = new aa();
    rpcConfig.a(rpcGatewayUrl);
    this.a = new h(context);
    this.b = this.a.a(BugTrackMessageService.class, rpcConfig);
    this.c = this.a.a(DataReportService.class, rpcConfig);
  }
  
  /**
   * Only the first call's context and URL are used; later calls return the existing instance and
   * ignore their arguments.
   */
  public static synchronized b a(Context context, String rpcGatewayUrl) {
    if (d == null)
      d = new b(context, rpcGatewayUrl); 
    return d;
  }
  
  /**
   * Static accessor that lets ReportTask reach the private report proxy.
   */
  public static DataReportService a(b client) {
    return client.c;
  }
  
  /**
   * Returns the latest stored result at once, without waiting; it may be null.
   */
  public static DataReportResult a() {
    return e;
  }
  
  /**
   * Stores the latest report result in the shared static field and returns the same object.
   */
  public static DataReportResult a(DataReportResult aLastResult) {
    e = aLastResult;
    return aLastResult;
  }
  
  @Override
  public final DataReportResult a(DataReportRequest request) throws InterruptedException {
    // When the report proxy is null, no request is sent and whatever the shared field already
    // holds is returned.
    if (this.c != null) {
      // Wait cap in milliseconds: 300000 ms is 5 minutes, polled in 50 ms steps.
      int i = 300000;
      // Cleared first so the loop below cannot return a result left over from an earlier call.
      e = null;
      (new Thread(new ReportTask(this, request))).start();
      // wait in 50 ms steps until the report thread stores a result or the time runs out
      while (e == null && i >= 0) {
        // The loop runs while i >= 0, so i steps from 300000 down to 0 and the thread sleeps at
        // most 6001 times, which is 300050 ms, before null is returned. An interrupt during sleep
        // ends the wait with InterruptedException, and the report thread keeps running.
        Thread.sleep(50L);
        i -= 50;
      } 
    } 
    return e;
  }
  
  @Override
  public final boolean a(String extendInfo) throws JSONException {
    if (com.alipay.b.a.a.a.a.a(extendInfo))
      return false; 
    boolean success = false;
    BugTrackMessageService bugTrackService = this.b;
    if (bugTrackService != null) {
      String result = null;
      // Any failure of the call leaves result null, which the blank check below turns into false.
      // The catch variable e hides the static field e only inside the empty catch block.
      try {
        result = bugTrackService.logCollect(com.alipay.b.a.a.a.a.f(extendInfo));
      } catch (Throwable e) {}
      // A non-blank reply must parse as a JSON object; if it does not, the JSONException goes to
      // the caller rather than becoming false.
      if (!com.alipay.b.a.a.a.a.a(result)) {
        JSONObject responseObj = new JSONObject(result);
        // Throws JSONException if "success" is absent, and ClassCastException if it is not a
        // boolean.
        success = (Boolean) responseObj.get("success");
      } 
    } 
    // Stays false when the proxy is null, the call failed or the reply was blank.
    return success;
  }
}
