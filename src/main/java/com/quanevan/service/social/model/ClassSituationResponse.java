// How each student of a class is doing on one share.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class ClassSituationResponse extends ServiceResponse {
    public List<SStudentSituation> students;
}
