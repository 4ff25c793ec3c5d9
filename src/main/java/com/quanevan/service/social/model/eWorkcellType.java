// Task type; name() travels in Intents.
package com.quanevan.service.social.model;

public enum eWorkcellType {
    plan, serial, custom
}
