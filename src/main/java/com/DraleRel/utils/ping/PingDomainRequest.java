/*
 * Asks the server for a list of domains, pings each one with the system ping binary, and reports
 * the outcome and a round-trip time to stats. fetchDomains sends the request through the inherited
 * request helper. On success, the listener pings each non-empty domain in turn. Every ping blocks
 * until its process exits, so the domains are handled one after another on whatever thread runs
 * that callback.
 */
package com.DraleRel.utils.ping;

import android.text.TextUtils;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingDomainRequest extends NetworkRequester {

    public void fetchDomains() {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // If no service is available, nothing is requested and no ping runs.
        if (apiService != null) {
            request(apiService.pingServer(),
                    new NoOpResultListener<DomainRemoteData>() {
                        @Override
                        public void onSuccess(DomainRemoteData response, RequestTracker tracker) {
                            if (response == null) {
                                return;
                            }
                            for (String domain : response.data.domains) {
                                if (TextUtils.isEmpty(domain)) {
                                    continue;
                                }
                                pingDomain(domain);
                            }
                        }
                    });
        }
    }




    private static void pingDomain(String domain) {
        LogUtils.d("PingDomainRequest", "pingDomain() begin");
        Process process = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String pingResult = "";
        try {
            // the domain is passed as a single argument so it cannot add further ping options
            process = Runtime.getRuntime().exec(
                    new String[]{"/system/bin/ping", "-c", "3", "-w", "10", domain});
            // Blocks until ping exits, bounded by the -w 10 deadline. Exit code 0 is reported
            // below as "success" and any other code as "failed".
            int resultStatus = process.waitFor();
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            StringBuffer pingStatusInfo = new StringBuffer();
            String tmpStr = null;
            while ((tmpStr = bufferedReader.readLine()) != null) {
                pingStatusInfo.append(tmpStr);
                pingStatusInfo.append("\n");
            }
            pingResult = pingStatusInfo.toString();
            String status = "";
            if (resultStatus == 0) {
                status = "success";
            } else {
                status = "failed";
            }
            LogUtils.d("PingDomainRequest", "result: " + status);
            LogUtils.d("PingDomainRequest", pingResult);

            String time = "";
            try {
                // Takes the text between the first "time=" and the first " ms", which is the first
                // reply's round-trip time. For example, "icmp_seq=1 ttl=55 time=23.4 ms" gives
                // "23.4". With no replies, time stays empty.
                int start = pingResult
                        .indexOf("time=");
                int end = pingResult.indexOf(" ms");
                // The end > start check stops substring from throwing when " ms" occurs only
                // before "time=" or either marker is missing.
                if (start >= 0 && end >= 0 && end > start) {
                    time = pingResult.substring(start + "time=".length(), end);
                }
            } catch (Exception e) {
                time = "";
            }
            LogUtils.d("PingDomainRequest", time);
            //状态
            if (!TextUtils.isEmpty(status)) {
                StatDispatcher.dispatch("ping_status", new StatEntity(domain, status, "", time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Ends the child process even when reading its output failed.
                process.destroy();
            }
        }
        LogUtils.d("PingDomainRequest", "pingDomain() end");
    }

}
