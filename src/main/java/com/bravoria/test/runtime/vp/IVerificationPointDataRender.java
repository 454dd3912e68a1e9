package com.bravoria.test.runtime.vp;

//@cd/xxclassifier=public/
public interface IVerificationPointDataRender {
}
