// Done filter of a share query.
package com.quanevan.service.social.model;

public enum eWorkcellDoneStatus {
    all
}
