// Kind of page a share link opens.
package com.quanevan.service.social.model;

public enum eShareUrlType {
    task_ranking_share
}
