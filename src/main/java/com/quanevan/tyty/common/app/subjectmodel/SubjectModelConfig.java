// The current subject's model: which task kinds it offers.
package com.quanevan.tyty.common.app.subjectmodel;

public class SubjectModelConfig {
    public boolean hasNewCustomTask;

    public boolean hasExaminationPaper() {
        return false;
    }
}
