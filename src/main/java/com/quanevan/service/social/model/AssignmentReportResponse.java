// Report of one share: per-student rows over a date range, or one day's check-in status.
package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class AssignmentReportResponse extends ServiceResponse {
    public List<UserAssignmentReportsDTO> userAssignmentReports;
    public String shareTotalSubTaskCommentedCount;
    public String shareTotalSubTaskCount;
    public String shareTotalSubTaskDoneCount;
    public List<DailyAssignmentStatusDTO> dailyAssignmentStatus;

    /** One student's row; type 1 is a header row. */
    public static class UserAssignmentReportsDTO implements MultiItemEntity {
        public int type;
        public boolean empty;
        public String userId;
        public String nickname;
        public String photourl;
        /** Days clocked in within the range. */
        public int checkInDays;
        /** Subtasks done and due within the range. */
        public int doneCount;
        public int totalCount;
        public List<String> dates;
        public List<HistoriesDTO> histories;

        public UserAssignmentReportsDTO() {
        }

        public UserAssignmentReportsDTO(int type, boolean empty) {
            this.type = type;
            this.empty = empty;
        }

        public UserAssignmentReportsDTO(UsersDTO user) {
            userId = user.userId;
            nickname = user.nickname;
            photourl = user.photourl;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /** One day of a student's row. */
    public static class HistoriesDTO {
        /** yyyy-MM-dd */
        public String date;
        public boolean done;
        public boolean late;
        public boolean checked;
        public boolean commented;
    }

    /** One day's status; as a list row, type 2/3/1/0 = unchecked count / unchecked users / checked count / checked users. */
    public static class DailyAssignmentStatusDTO implements MultiItemEntity {
        public int type;
        public String uncheckInUserSize;
        public List<UsersDTO> uncheckInUsers;
        public String checkInUserSize;
        public List<UsersDTO> checkInUsers;
        public String count;
        public List<UsersDTO> users;

        public DailyAssignmentStatusDTO() {
        }

        public DailyAssignmentStatusDTO(String count, int type) {
            this.count = count;
            this.type = type;
        }

        public DailyAssignmentStatusDTO(List<UsersDTO> users, int type) {
            this.users = users;
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /** One user; checkInTime is the HH:mm of that day's check-in. */
    public static class UsersDTO {
        public String userId;
        public String nickname;
        public String photourl;
        public String checkInTime;
    }
}
