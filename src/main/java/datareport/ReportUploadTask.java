/*
 * Runnable that ReportClient.reportData starts on its own thread. It calls the client's
 * DataReportService and publishes the outcome through the static ReportClient.setLastResult, which
 * ends reportData's polling loop.
 */
package datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import util.CommonUtils;

public class ReportUploadTask implements Runnable{
    public final ReportClient client;
    public final DataReportRequest reportRequest;

    public ReportUploadTask(ReportClient client,DataReportRequest request) {
        this.client = client;
        this.reportRequest = request;
    }

    @Override
    public void run() {
        try{
            // If the service returns null, lastResult stays null and reportData keeps waiting
            // until its timeout.
            ReportClient.setLastResult(ReportClient.getDataReportService(client).reportData(reportRequest));
        } catch (Throwable t) {
            ReportClient.setLastResult(new DataReportResult());
            ReportClient.getLastResult().success = false;
            ReportClient.getLastResult().resultCode = "static data rpc upload error, "+ CommonUtils.throwableToString(t);
            CommonUtils.throwableToString(t);
        }

    }
}
