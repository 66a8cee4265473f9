/*
 * Contract for sending a log string and for submitting a data report request and returning its
 * result.
 */
package datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportApi {

    public boolean sendLog(String log) throws JSONException;

    public DataReportResult reportData(DataReportRequest request) throws InterruptedException;
}
