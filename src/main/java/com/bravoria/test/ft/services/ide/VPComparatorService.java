/*
 * Opens the verification-point comparator for a stored actual result on a background daemon
 * thread. openComparator derives the expected-data file name from the actual file's name, loads
 * that file to find an optional baseline, and then starts a new instance that carries the three
 * paths. run() marks the IDE operation as started, asks the datastore's client to compare, shows
 * any exception message in the dialog, and always marks the operation completed.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.VPManager;

import java.io.File;
import java.util.StringTokenizer;

public class VPComparatorService extends Thread
{
   private String m_sDataStore, m_sBaseline, m_sExpected, m_sActual;
   private IMessageDialog messageDialog;
   private IRational_ide ide;

   public VPComparatorService(String datastore, String baseline, String expected,
      String actual, IMessageDialog messageDialog, IRational_ide ide)
   {
      // Daemon so a pending comparison does not keep the JVM running.
      setDaemon(true);
      m_sDataStore = datastore;
      m_sBaseline = baseline;
      m_sExpected = expected;
      m_sActual = actual;
      this.messageDialog = messageDialog;
      this.ide = ide;
   }

   public static void openComparator(String sWorkingDatastore, String sDefUri,
      String name, IMessageDialog messageDialog, IRational_ide ide)
   {
      String sMyBaseline = null;

      String sVPName = VPManager.getVPNameFromActual(name);
      StringTokenizer st = new StringTokenizer(name, ".");

      // The actual file name must split on dots into at least five parts; with fewer the call ends
      // silently, with no dialog.
      if (st.countTokens() < 5)
      {
         return;
      }

      // The first dot-separated part is the run stamp: for name "r1.v.x.y.z" it is "r1", and the
      // expected file becomes sDefUri/r1.<VP name>.<sub-suffix>.<suffix>.
      String sRunstamp = st.nextToken();
      if ((sRunstamp == null) || (sVPName == null))
      {
         return;
      }

      String expectedFilename =
         sDefUri + File.separatorChar + sRunstamp + "." + sVPName + "." + FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_EXPECTED) + "." + FileManager.getFileSuffix(FileManager.VERIFICATION_POINT);
      String actualFilename = sDefUri + File.separatorChar + name;

      // Only a failure to load the expected data is reported; the baseline lookup below is
      // optional.
      Object dataExpected = FtVerificationPointData.load(expectedFilename);
      if (dataExpected == null)
      {
         messageDialog.showError(Message.fmt("opencomparator.expectederror"));
         return;
      }

      // Stays null for other data types or when reading the property throws.
      Object oTemp = null;
      try
      {
         if (dataExpected instanceof FtVerificationPointData)
         {
            FtVerificationPointData data =
               (FtVerificationPointData) dataExpected;
            oTemp = data.getProperty("BaselineFileName");
         }
         else if (dataExpected instanceof TestData)
         {
            TestData data = (TestData) dataExpected;
            oTemp = data.getProperty("BaselineFileName");
         }
      }
      catch(Exception e)
      {
      }

      if (oTemp != null)
      {
         // The baseline path is taken relative to the working datastore; without the property the
         // comparator receives a null baseline.
         sMyBaseline = sWorkingDatastore + File.separator + oTemp.toString();
      }

      new VPComparatorService(sWorkingDatastore, sMyBaseline, expectedFilename,
         actualFilename, messageDialog, ide).start();
   }

   public void run()
   {
      GlobalFtDebugLogging.logThreadStart(this);

      try
      {
         ide.setOperationStarted();

         FtClientManager.getClient(m_sDataStore, false).compareVP(m_sBaseline, m_sExpected, m_sActual);
      }
      catch(Exception e)
      {
         messageDialog.showError(e.getMessage());
      }
      finally
      {
         // In finally so the IDE leaves its busy state even when the client call throws.
         ide.setOperationCompleted();
      }

      GlobalFtDebugLogging.logThreadEnd(this);
   }
}
