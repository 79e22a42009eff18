/*
 * Runs one data report on its own thread for b's polling method. It calls the report proxy and
 * hands either the reply or a failure result to the shared static result slot that the poller is
 * watching.
 */
package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Sends one data report through the client's report service and stores the result through
 * b.a(DataReportResult). A failed call stores a failure result, so the waiting caller stops
 * waiting at once.
 */
public final class ReportTask implements Runnable {
  private final b client;

  private final DataReportRequest request;

  public ReportTask(b client, DataReportRequest request) {
    this.client = client;
    this.request = request;
  }

  @Override
  public void run() {
    try {
      // A null reply is stored as null, so the poller keeps waiting until its time cap runs out.
      b.a(b.a(client).reportData(request));
    } catch (Throwable t) {
      DataReportResult failed = new DataReportResult();
      failed.success = false;
      failed.resultCode = "static data rpc upload error, " + t;
      b.a(failed);
    }
  }
}
