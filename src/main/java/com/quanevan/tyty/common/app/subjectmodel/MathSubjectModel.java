// The subject model of math courses.
package com.quanevan.tyty.common.app.subjectmodel;

public class MathSubjectModel extends SubjectModelConfig {
}
