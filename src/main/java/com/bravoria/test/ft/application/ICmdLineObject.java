package com.bravoria.test.ft.application;

/**
 * One command taken from the command line. The command-line program queues one for each
 * command it parses and then calls run on each in turn.
 */
public interface ICmdLineObject
{
	public void run();
}
