// The subject model of dance courses.
package com.quanevan.tyty.common.app.subjectmodel;

public class DanceSubjectModel extends SubjectModelConfig {
}
