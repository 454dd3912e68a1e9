package com.bravoria.test.ft.services;

/**
 * Service (found through the service broker) that counts the iterations of a script across the
 * whole test session, when the test manager runs it.
 */
public interface ITSSScriptCountProvider
{
    public int getGlobalScriptIterationCount();
}
