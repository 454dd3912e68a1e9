package com.bravoria.test.ft.cm;

/**
 * Merges two changed versions of one kind of datastore file (object map, verification point,
 * helper, script definition) against the version they both came from, for the source-control
 * merge tools.
 */
public interface ITypeManager
{
	public void merge(String fromFile, String toFile, String originalFile, String output);
}
