package com.bravoria.test.runtime.vp;

/**
 * Marker interface for a verification point.
 */
public interface IVerificationPoint
{
}
