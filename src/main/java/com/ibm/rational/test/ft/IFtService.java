package com.ibm.rational.test.ft;

/**
 * Marks a service that a part provides through the service broker, found there by the name of
 * its interface.
 */
public interface IFtService {
}
