package com.bravoria.test.ft.adapter.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.adapter.action.GetVariablesSendAction;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon.PROCESS_TYPE;
import com.bravoria.test.ft.adapter.comm.shmem.SharedMemoryProtocol;
import com.bravoria.test.ft.adapter.util.XmlUtil;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.TestContext;
import com.ibm.rational.test.ft.adapter.RqmAdapterUtil;

/**
 * The channel between a playback and the test manager's adapter: what the playback sends and posts,
 * and the adapter's stop message handled. The adapter's shared memory needs the adapter's native
 * library and a live peer, so the protocol's single instance records the messages here instead.
 */
public class AdapterChannelTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    /** What reached the adapter: "send|post type data to" lines. */
    static final List<String> wire = new ArrayList<>();

    static final IRftAdapterProtocol peer = new IRftAdapterProtocol() {
        public boolean processIncomingCommand(IAdapterCommon adptCommon) {
            return true;
        }
        public boolean sendCommand(Message message, PROCESS_TYPE pType) {
            return wire.add("send " + message.getMessageType() + " " + message.getMessageData() + " " + pType);
        }
        public boolean postCommand(Message message, PROCESS_TYPE pType) {
            return wire.add("post " + message.getMessageType() + " " + message.getMessageData() + " " + pType);
        }
        public boolean replyTo(PROCESS_TYPE pType) {
            return wire.add("reply " + pType);
        }
    };

    @BeforeClass
    public static void session() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
        // the adapter starts the playback with the install folder in its environment
        if (FtSystemUtils.getInstallDir() == null) {
            Field env = FtSystemUtils.class.getDeclaredField("localEnvironments");
            env.setAccessible(true);
            ((Properties) env.get(null)).setProperty(FtSystemUtils.FT_INSTALL_ENV.toLowerCase(),
                    FtInstallOptions.getInstallDir());
        }
        Field instance = SharedMemoryProtocol.class.getDeclaredField("_sharedMemoryProtocolInstance");
        instance.setAccessible(true);
        instance.set(null, peer);
    }

    @Before
    public void clear() {
        wire.clear();
    }

    @Test
    public void anErrorIsPostedToTheAdapterWithItsMessageKey() {
        RqmAdapterExceptionUtil.initialize(PROCESS_TYPE.RFT_PLAYBACK);
        RqmAdapterExceptionUtil util = RqmAdapterExceptionUtil.getInstance();
        util.start();
        util.postException("CRFCN0001", "boom");
        util.postException(null, "bare");
        util.postException("CRFCN0002", "  ");
        assertEquals(Arrays.asList("post 13 CRFCN0001_MTA:MSG_boom RQM_ADAPTER", "post 13 bare RQM_ADAPTER"), wire);

        util.stop();
        assertNull(RqmAdapterExceptionUtil.getInstance());
    }

    @Test
    public void outputVariablesAndDownloadsAreSentFramedAndInOrder() {
        RqmAdapterUtil rqm = new RqmAdapterUtil("RQM", "download");
        rqm.start();
        HashMap<String, Object> vars = new HashMap<>();
        vars.put("user", "a<b & \"c\"");
        vars.put("count", 6);
        vars.put("none", null);
        for (int i = 0; i < 12; i++)
            vars.put("v" + i, "value number " + i);
        rqm.setOutputVariables(vars, null);

        assertEquals("send 6 START RQM_ADAPTER", wire.get(0));
        assertEquals("send 6 END RQM_ADAPTER", wire.get(wire.size() - 1));
        StringBuilder xml = new StringBuilder();
        for (String line : wire.subList(1, wire.size() - 1)) {
            String data = line.substring("send 6 ".length(), line.length() - " RQM_ADAPTER".length());
            assertTrue(data.length() <= 99);
            xml.append(data);
        }
        assertTrue(wire.size() > 3);
        HashMap<String, Object> back = XmlUtil.getInstance().deSerialize(xml.toString());
        assertEquals("a<b & \"c\"", back.get("user"));
        assertEquals("6", back.get("count"));
        assertEquals(14, back.size());

        wire.clear();
        rqm.download(new String[] {"a.txt", "b.txt"});
        assertEquals(Arrays.asList("send 4 a.txt RQM_ADAPTER", "send 4 b.txt RQM_ADAPTER"), wire);
        rqm.stop();
    }

    @Test
    public void chunksAndFramesAtTheirEdges() {
        RqmAdapterUtil rqm = new RqmAdapterUtil("rqm", null);
        rqm.start();
        char[] text = new char[198];
        Arrays.fill(text, 'x');
        new GetVariablesSendAction(new String(text), rqm).runInner();
        assertEquals(4, wire.size());
        wire.clear();
        new GetVariablesSendAction("", rqm).runInner();
        assertEquals(Arrays.asList("send 6 START RQM_ADAPTER", "send 6 END RQM_ADAPTER"), wire);
        wire.clear();
        rqm.setOutputVariables(new HashMap<>(), null);
        assertNull(XmlUtil.getInstance().serialize(new HashMap<>()));
        assertNull(XmlUtil.getInstance().deSerialize("<PROPERTIES/>"));
        assertNull(XmlUtil.getInstance().deSerialize("<PROPERTIES>"));

        // another adapter than the test manager's: nothing is sent
        RqmAdapterUtil other = new RqmAdapterUtil("ftp", "download");
        other.start();
        other.download(new String[] {"a.txt"});
        assertTrue(wire.isEmpty());
    }

    @Test
    public void aStopFromTheAdapterAbortsThePlayback() throws Exception {
        new RqmAdapterUtil("rqm", null).getProcessAction().processMessage(IProcessAction.STATUS_QUERY, null);
        Thread.sleep(200);
        assertTrue(!TestContext.getRunningTestContext().isAborted());
        new RqmAdapterUtil("rqm", null).getProcessAction().processMessage(IProcessAction.STOP_PLAYBACK, null);
        for (int i = 0; i < 50 && !TestContext.getRunningTestContext().isAborted(); i++)
            Thread.sleep(100);
        assertTrue(TestContext.getRunningTestContext().isAborted());
    }
}
