// The user's word-study achievement.
package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class StudyWordAchieveResponse extends ServiceResponse {
    public Achieve achieve;

    public static class Achieve {
        /** Days on which the user studied words. */
        public int reciteWordDays;
    }
}
