// Scope of a bulk task query.
package com.quanevan.service.social.model;

public enum eQueryScope {
    sameClass
}
