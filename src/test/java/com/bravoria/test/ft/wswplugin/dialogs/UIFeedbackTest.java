package com.bravoria.test.ft.wswplugin.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

public class UIFeedbackTest {

    /** At the default confidence the step is 70/count until 70 is reached, then the bands shrink. */
    @Test
    public void progressBandsShrinkAtDefaultConfidence() {
        final List<Integer> worked = new ArrayList<Integer>();
        UIFeedback feedback = new UIFeedback(new NullProgressMonitor() {
            public void worked(int work) {
                worked.add(work);
            }
        });
        for (int i = 0; i < 7; i++) {
            feedback.updateProgress("step " + i);
        }
        // 5 steps of 14 reach 70, then steps of 5 until 80
        assertEquals("[14, 14, 14, 14, 14, 5, 5]", worked.toString());
    }
}
