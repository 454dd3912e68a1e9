package com.bravoria.test.ft.recorder;

/**
 * The recording session behind VisualScriptLocalSessionRecorder: it records the session's
 * actions into the script's visual script model, as VisualScriptGenerator does.
 */
public class VisualScriptSessionRecorder extends VisualScriptGenerator
{
}
