// Base of every backend response: code 0 means success, otherwise message tells why.
package com.quanevan.service.common;

public class ServiceResponse {
    public int code;
    public String message;
}
