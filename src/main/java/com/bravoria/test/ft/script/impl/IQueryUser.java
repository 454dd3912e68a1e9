package com.bravoria.test.ft.script.impl;

/**
 * Asks the user to confirm a step. kind tells what is asked about (0 a datastore, 1 a folder, 2 a
 * script, 3 another file). The answer: 0 yes, 1 no (skip), 2 abort.
 */
public interface IQueryUser
{
    public int confirm(int kind, String message, String title);
}
