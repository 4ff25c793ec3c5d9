// A class or group of students.
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SGroupInfo implements Serializable {
    public String id;
    public String title;
    public List<SUser> students;
}
