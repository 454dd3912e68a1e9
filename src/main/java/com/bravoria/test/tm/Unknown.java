package com.bravoria.test.tm;

/** 
 * The Unknown implementation base class that manages refcounts.
*/
public class Unknown implements IUnknown
{
	// Only here to ensure that the native library is loaded.
	static {
		System.loadLibrary("rtJavaTestServer");
	}

    static public native int     jniAddRef(int ptr);
    static public native int     jniRelease(int ptr);
    static public native boolean jniIsValidIUnknownPtr(int ptr);

    // The default ctor does not increment the refcount since
    // nothing is being wrapped.  It also does not do
    // any sort of check to validate it.
    Unknown() {
    }

    // Wraps the given pointer and increments its refcount.
    Unknown(int ptr) {
        // addRef checks isValid first, so wrapping 0 or a pointer the native side rejects throws
        // IllegalStateException.
        mThisIUnknownPtr = ptr;
        addRef();
    }

    protected int mThisIUnknownPtr = 0;

    // The clone wraps the same pointer and increments its refcount.
    protected Object clone() {
        // Each copy holds its own reference, so each one's finalize releases exactly one.
        return new Unknown(this.mThisIUnknownPtr);
    }

    protected void finalize() throws Throwable {
        try {
            // release throws when nothing is wrapped, such as after an explicit release or for
            // default-constructed objects. That exception is swallowed here.
            release();
        }
        catch (Throwable t) {
        } // Just there to avoid exceptions.
    }

    // Increments the refcount of the wrapped pointer.
    public    int  addRef() {
        if (isValid())
            return jniAddRef(mThisIUnknownPtr);
        else
            throw new IllegalStateException();
    }

    // Decrements the refcount and clears the wrapper. Use
    // with care.
    public    int  release() {
        if (isValid()) {
            int val = jniRelease(mThisIUnknownPtr);
            // Zeroing prevents a second release from decrementing again; it throws instead.
            mThisIUnknownPtr = 0;
            return val;
        }
        else {
            throw new IllegalStateException();
        }
    }

    public    boolean isValid() {
        // Once the native side reports the pointer invalid, it is cleared, so later calls see 0
        // without another native check.
        if (mThisIUnknownPtr != 0 && !jniIsValidIUnknownPtr(mThisIUnknownPtr)) {
            mThisIUnknownPtr = 0;
        }
        return mThisIUnknownPtr != 0;
    }
}
