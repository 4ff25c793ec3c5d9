// The teacher's homework records, marked when already in a collection.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class HomeworkCollectionResponse extends ServiceResponse {
    public List<SHomeworkRecord> records;
}
