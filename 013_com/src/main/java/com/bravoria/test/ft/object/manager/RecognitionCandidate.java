/*
 * Stores one recognition candidate as a five-slot SpyVector holding score, level, context spy
 * reference, registered object id and parent vector, and reads them back by position through typed
 * getters. The parent slot holds another candidate's vector, so candidates chain up the hierarchy,
 * and getParentCandidate wraps that vector again when asked.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;

/** Describes a recognition candidate.  A candidate consists of the following information:
 * score (or UNSCORED to indicate the elements of this candidate have not been scored
 * yet), level, context the candidate resides in, object id of the candidate, and
 * information about the parents of this candidate.  The parent information consists of
 * another RecognitionCandidate. This necessarily implies that a candidate may have more
 * than one ancestor up the hierarchy chain.
 */
class RecognitionCandidate extends SpyVector
{
   /**
    * Slot positions 0 to 4; the constructors must call addElement in exactly this order.
    */
   private static final int SCORE=0;
   private static final int LEVEL=SCORE+1;
   private static final int TEST_CONTEXT_REF=LEVEL+1;
   private static final int REGISTERED_OBJECT_ID=TEST_CONTEXT_REF+1;
   private static final int PARENT=REGISTERED_OBJECT_ID+1;
   private static final int CANDIDATE_SIZE=PARENT+1;

   public static final int UNSCORED=-1;

   /**
    * Registers the proxy transiently to get its id and records the running context, since the
    * proxy lives there.
    */
   RecognitionCandidate(int score, int level, ProxyTestObject to, SpyVector parent, int lengthOfPath)
   {
      super(lengthOfPath, CANDIDATE_SIZE);
      Object id=to.registerTransiently();
      addElement(score);
      addElement(level);
      addElement(TestContext.getRunningTestContextReference().getSpyReference());
      addElement(id);
      addElement(parent);
   }

   RecognitionCandidate(int level, ProxyTestObject to, SpyVector parent, int pathLength)
   {
      this(UNSCORED, level, to, parent, pathLength);
   }

   /**
    * Score and level start at 0, the context and id come from the object's remote reference, and
    * there is no parent.
    */
   RecognitionCandidate(DomainTestObject to, int seedLength)
   {
      super(seedLength, CANDIDATE_SIZE);
      RemoteProxyReference ref=to.getObjectReference().getRemoteProxyReference();
      addElement(0);
      addElement(0);
      addElement(ref.getTestContextReference().getSpyReference());
      addElement(ref.getObjectId());
      addElement((SpyVector)null);
   }

   /**
    * Wraps an existing vector, such as a stored parent slot, without adding elements.
    */
   RecognitionCandidate(SpyVector sV)
   {
      super(sV);
   }

   int getScore()
   {
      return ((Integer)get(SCORE)).intValue();
   }

   boolean isUnscored()
   {
      // Unscored means the score slot holds -1.
      return ((Integer)get(SCORE)).intValue()==UNSCORED;
   }

   int getLevel()
   {
      return ((Integer)get(LEVEL)).intValue();
   }

   TestContext.Reference getTestContext()
   {
      return new TestContext.Reference((SpyMap)get(TEST_CONTEXT_REF));
   }

   Object getRegisteredObjectId()
   {
      return get(REGISTERED_OBJECT_ID);
   }

   RecognitionCandidate getParentCandidate()
   {
      Object obj=get(PARENT);
      // Returns null when the slot is empty; otherwise each call returns a new wrapper.
      if (obj==null) return null;
      return new RecognitionCandidate((SpyVector)obj);
   }
}
