// Kind of a review.
package com.quanevan.service.social.model;

public enum eReviewType {
    text
}
