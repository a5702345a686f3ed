// Stand-in for Google Mobile Ads 19.x ResponseInfo: no served play-services-ads version has the
// 19.x API this app calls. Describes one placeholder answer (no network is reached).
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;

    ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Response ID", responseId == null ? "null" : responseId);
        json.put("Mediation Adapter Class Name",
                mediationAdapterClassName == null ? "null" : mediationAdapterClassName);
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            return "Error forming toString output.";
        }
    }
}
