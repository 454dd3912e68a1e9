package com.bravoria.test.ft.sys;

/**
 * Marks a record of the results of hooking processes, whose failures are turned into
 * exceptions by their error codes.
 */
public interface IFaliureType
{
}
