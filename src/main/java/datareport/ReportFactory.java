/*
 * Entry points that hand out shared singletons: ReportClient as a ReportApi, and RpcServiceClient
 * as an RpcService. Both return null when the context is null, before any client is built.
 */
package datareport;

import android.content.Context;

import rpcservice.RpcService;
import rpcservice.RpcServiceClient;

public class ReportFactory {

    public static ReportApi createReportClient(Context context, String appKey){
         if(context==null) return null;
         return ReportClient.getInstance(context, appKey);
    }

    public static String getDefaultTag(){
        return null;
    }

    public static RpcService createDataReporter(Context context, String appId){
        if(context==null) return null;
        return RpcServiceClient.getInstance(context,appId);
    }
}
