/*
 * Starts an RpcGateway in this process and hands its URL with the Robolectric application to b.a,
 * then sends a report request built from fixed strings and two maps. The result must be
 * successful, echo the request's appName and carry an apdid; a second call with a log string, run
 * on its own thread, must return true. The gateway stops in finally, so a failed assertion does
 * not leave it running.
 */
package com.alipay.b.a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import gateway.RpcGateway;

/** b against the RPC gateway stand-in: a report's result and a bug-track log. */
@RunWith(RobolectricTestRunner.class)
public class SdkRpcClientTest {

  @Test
  public void reportAndLogComeBackFromTheGateway() throws Exception {
    RpcGateway gateway = new RpcGateway();
    String url = gateway.start(0);
    try {
      b client = b.a(RuntimeEnvironment.getApplication(), url);
      DataReportRequest request = new DataReportRequest();
      request.os = "android";
      request.bizType = "1";
      request.rpcVersion = "8";
      request.bizData = new HashMap<>();
      request.bizData.put("appName", "cultism");
      request.deviceData = new HashMap<>();
      request.deviceData.put("AD1", "robolectric");

      DataReportResult result = client.a(request);
      // resultCode is the failure message, so a failed call shows the code it got.
      assertTrue(result.resultCode, result.success);
      assertEquals("SUCCESS", result.resultCode);
      assertEquals("cultism", result.resultData.get("appName"));
      assertNotNull(result.resultData.get("apdid"));

      // The RPC client refuses calls on the main thread, which is the test's thread here.
      FutureTask<Boolean> log = new FutureTask<>(() -> client.a("crash log"));
      new Thread(log).start();
      // get waits 60 s at most and then throws TimeoutException, so a stuck call fails the test
      // instead of hanging the run.
      assertTrue(log.get(60, TimeUnit.SECONDS));
    } finally {
      gateway.stop();
    }
  }
}
