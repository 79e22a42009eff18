/*
 * Contract that b implements: one method waits for a report result, and the other says whether a
 * log post succeeded.
 */
package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * RPC client: sends a data report and posts a bug-track log.
 */
public interface a {
  DataReportResult a(DataReportRequest request) throws InterruptedException;

  boolean a(String extendInfo) throws JSONException;
}
