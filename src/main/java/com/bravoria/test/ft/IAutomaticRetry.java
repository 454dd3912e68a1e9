package com.bravoria.test.ft;

/**
 * Marks an exception after which the test object method invoker may try the action again
 * before it gives up.
 */
public interface IAutomaticRetry
{
}
