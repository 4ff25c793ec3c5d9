// The subject model of science courses.
package com.quanevan.tyty.common.app.subjectmodel;

public class ScienceSubjectModel extends SubjectModelConfig {
}
