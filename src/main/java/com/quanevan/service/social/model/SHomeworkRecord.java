// One homework record that can be collected.
package com.quanevan.service.social.model;

public class SHomeworkRecord {
    public String id;
    public String title;
    public String nickname;
    public String date;
    public boolean collected;
}
