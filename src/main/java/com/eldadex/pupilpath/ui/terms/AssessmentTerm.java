package com.eldadex.pupilpath.ui.terms;

import com.eldadex.pupilpath.ui.assessments.AssessmentResponse;

import java.util.List;

/**
 * One school year and term with the assessments taken in it.
 */
public class AssessmentTerm {

    public String schoolYear;
    public String term;
    public List<AssessmentResponse> assessments;

    public AssessmentTerm() {
    }
}
