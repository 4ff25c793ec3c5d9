// Kind of assignment report: one day's check-in status, or per-student rows over a date range.
package com.quanevan.service.social;

public enum eAssignmentReportType {
    daily, report
}
