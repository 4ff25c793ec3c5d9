// Time span of a statistic.
package com.quanevan.service.social.model;

public enum eStatTimeType {
    all
}
