// One submission waiting for confirmation: who and which day (yyyy-MM-dd).
package com.quanevan.service.social.model;

public class CheckRecordDTO {
    public String userId;
    public String nickname;
    public String date;
}
