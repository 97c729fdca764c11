/*
 * Four monitoring sinks: a success or failure count per module and monitor point, registration of
 * a point's measure and dimension names, and a commit of dimension and measure values.
 */
package com.taobao.android.alivfsdb;

import java.util.List;
import java.util.Map;

/**
 * Receives AliDBLogger's monitor points; set with AliDB.setLogger.
 */
public interface IDBLogger {
    void commitSuccess(String module, String monitorPoint, String measure);

    void commitFail(String module, String monitorPoint, String measure, String errorCode, String errorMsg);

    void register(String module, String monitorPoint, List<String> measures, List<String> dimensions);

    void commit(String module, String monitorPoint, Map dimensions, Map measures);
}
