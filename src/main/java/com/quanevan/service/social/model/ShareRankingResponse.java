// Share payload of an assignment ranking.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ShareRankingResponse extends ServiceResponse {
    public String title;
    public String subtitle;
    public String snapshotUrl;
}
