package com.eldadex.pupilpath.ui.terms;

import com.eldadex.pupilpath.ui.transcripts.Transcript;

import java.util.List;

/**
 * One term with the transcript courses of that term.
 */
public class TermTranscripts {

    public Term term;
    public List<Transcript> transcripts;

    public TermTranscripts() {
    }
}
