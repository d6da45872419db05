/*
 * Fetches the device OAID through the MdidSdk, then fires one HttpGetTask with the login URL.
 * fetchOaid stores the URL and starts the SDK with this task as the listener. A failing status, or
 * OnSupport's answer, reaches notifyResult, whose finished flag lets only the first outcome send a
 * request.
 */
package com.mirevel;

import android.app.Activity;
import android.os.AsyncTask;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidFetchTask extends AsyncTask<String, Integer, String> implements IIdentifierListener {

    private Activity cachedContext;
    private String url = "";
    private boolean finished = false;

    public OaidFetchTask(Activity ctx) {
        cachedContext = ctx;
    }

    @Override
    protected String doInBackground(String... targetUrl) {
        return fetchOaid(targetUrl);
    }

    protected String fetchOaid(String... targetUrl) {
        url = targetUrl[0];
        int mdidStatus = MdidSdkHelper.InitSdk(cachedContext, true, this);
        // Status 1008614, and any status not listed, sends nothing here and leaves the request to
        // OnSupport.
        if (mdidStatus == 1008612) {
            notifyResult(null, "fail");
        } else if (mdidStatus == 1008613) {
            notifyResult(null, "fail");
        } else if (mdidStatus == 1008611) {
            notifyResult(null, "fail");
        } else if (mdidStatus == 1008614) {
        } else if (mdidStatus == 1008615) {
            notifyResult(null, "fail");
        }

        // The return value only reaches onResult, which does nothing.
        return "";
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier != null && isSupport) {
            notifyResult(supplier.getOAID(), "ready");
        } else {
            notifyResult(null, "fail");
        }
    }

    private void notifyResult(String oaid, String status) {
        if (finished == true) {
            return;
        }
        finished = true;

        // Success appends "&OAID=<id>", or "&OAID=none" for an empty id; failure sends the URL
        // with no OAID parameter.
        if (status.equals("ready")) {
            new HttpGetTask(4000).execute(appendOaid(oaid));
        } else {
            new HttpGetTask(4000).execute(url);
        }
    }

    private String appendOaid(String oaid) {
        if (oaid == null || oaid.equals("")) {
            url += "&OAID=none";
        } else {
            url += "&OAID=" + oaid;
        }
        return url;
    }

    protected void onResult(String jsonResp) {
    }

    @Override
    protected void onPostExecute(String jsonResp) {
        onResult(jsonResp);
    }
}
