/*
 * Exposes two remote services, BugTrackMessageService and DataReportService, both looked up with
 * one serviceId, through a process-wide singleton. sendLog calls the bug-track service on the
 * caller's thread and reads a success flag from its JSON reply. reportData starts a
 * ReportUploadTask on a new thread and polls the static lastResult field, which that task writes,
 * until a result appears or the wait budget runs out. Because lastResult is static and shared,
 * reportData is synchronized so calls on one client do not overwrite each other's result.
 */
package datareport;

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

import util.CommonUtils;

public class ReportClient implements ReportApi {

    public static ReportClient instance;
    public w rpcClient = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    public ReportClient(Context context, String serviceId) {
        aa serviceDescription = new aa();
        serviceDescription.a(serviceId);
        rpcClient = new h(context);
        bugTrackService = rpcClient.a(BugTrackMessageService.class,serviceDescription);
        dataReportService = rpcClient.a(DataReportService.class,serviceDescription);
    }

    /**
     * Synchronized so two concurrent first calls cannot build two clients. Only the first call's
     * context and serviceId are used; every later call returns that same instance whatever it
     * passes.
     */
    public static synchronized ReportClient getInstance(Context context, String serviceId) {
        if (instance == null) {
            instance = new ReportClient(context,serviceId);
        }
        return instance;
    }

    /**
     * Written by the upload task's thread and polled by reportData; volatile so the polling loop
     * sees that write.
     */
    public static volatile DataReportResult lastResult;

    @Override
    public boolean sendLog(String log) throws JSONException {
        // A log that CommonUtils.isEmpty treats as empty returns false without calling the
        // service.
        if(CommonUtils.isEmpty(log)){
            return false;
        }
        boolean result = false;
        if(bugTrackService != null) {
            String jsonStr = null;
            try {
                jsonStr = bugTrackService.logCollect(CommonUtils.buildLogContent(log));
            } catch (Throwable t) {
                // a failed call leaves jsonStr empty and the result false
            }
            // A non-empty reply must be JSON with a Boolean success field: malformed JSON or a
            // missing field throws JSONException, and a non-Boolean value fails the cast.
            if(!CommonUtils.isEmpty(jsonStr)) {
                JSONObject resultObject = new JSONObject(jsonStr);
                result = (Boolean)resultObject.get("success");
            }
        }
        return result;
    }

    public static DataReportResult getLastResult(){
        return lastResult;
    }

    @Override
    public synchronized DataReportResult reportData(DataReportRequest request) throws InterruptedException{
        if(request == null) return null;
        if(dataReportService != null) {
            // Cleared before the task starts so the loop waits for this request's result rather
            // than returning an earlier one.
            lastResult = null;
            new Thread(new ReportUploadTask(this,request)).start();
            // Wait budget in milliseconds. Starting at 300000 and subtracting 50 per sleep, it
            // reaches 0 after 6000 sleeps and breaks once it drops below zero, about five minutes
            // in all; on timeout null is returned. An interrupt during sleep propagates as
            // InterruptedException.
            int secondTimes = 300000;
            while (lastResult == null) {
                if(secondTimes < 0) break;
                Thread.sleep(50);
                secondTimes-=50;
            }
        }

        return lastResult;
    }

    /**
     * Static accessor through which ReportUploadTask reaches the client's service field.
     */
    public static DataReportService getDataReportService(ReportClient client){
        return client.dataReportService;
    }

    public static DataReportResult setLastResult(DataReportResult result){
        lastResult = result;
        return lastResult;
    }
}
