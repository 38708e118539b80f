/*
 * Runs the public send and receive jobs end to end against a local HTTP gateway stub, started once
 * on port 18600 with three accounts. Client is a singleton, so tests share its state; a test that
 * logs in through login records it, and the @After hook logs out so the next test starts
 * unauthenticated. Reports and MOs arrive asynchronously, so await polls a getter every 200 ms
 * until enough matching items appear or 20 s pass. It filters by msgGroup, so items of other
 * groups are dropped.
 */
package com.ixlaren.sdkclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlaren.model.MoModel;
import com.ixlaren.model.StatusReportModel;
import com.ixlaren.model.SubmitReportModel;
import com.umpay.ixlaren.sdk.compat.core.fault.McMgwError;
import com.umpay.ixlaren.sdk.compat.transport.http.HttpUtil;
import com.umpay.ixlaren.sdk.compat.util.MixUtil;

import gateway.GatewayStub;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.entity.ContentType;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job through Client and ClientPlat2 as the programs use them, against the gateway stub.
 */
public class ClientTest {

    /**
     * Must match the port the stub is started on in startStub.
     */
    private static final String URL = "http://127.0.0.1:18600";
    private static GatewayStub stub;
    /**
     * The shared singleton, so settings such as queue size carry over from test to test.
     */
    private final Client client = Client.getInstance();
    /**
     * True only after a successful login through the helper in this test.
     */
    private boolean logined;

    @BeforeClass
    public static void startStub() throws Exception {
        // Each line gives account, password, enterprise name, sign and flow limit, with an
        // optional platform flag; slow-user's 3 is what the batch test relies on.
        stub = new GatewayStub(18600, Arrays.asList(
                "demo-user,YOUR_PASSWORD,demo-ec,YOUR_SIGN,10",
                "fir-user,fir-pass,fir-ec,FIR_SIGN,10,firPlat",
                "slow-user,slow-pass,slow-ec,SLOW_SIGN,3"));
        stub.start();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @After
    public void logout() {
        if (logined) {
            client.logout();
        }
    }

    private void login(String apId, String password, String ecname) {
        // Keeping the result lets the @After hook log out only after a real login.
        logined = client.login(URL, apId, password, ecname);
        assertTrue(logined);
    }

    /** polls until count items of the group have come, for at most 20 s */
    private static <T> List<T> await(Callable<List<T>> source, String group, int count) throws Exception {
        List<T> found = new ArrayList<T>();
        // Stops once count items are found or 20 s have passed. It returns whatever it has, so
        // callers assert the size themselves.
        for (long end = System.currentTimeMillis() + 20000; found.size() < count && System.currentTimeMillis() < end;) {
            for (T t : source.call()) {
                // Only the two report models carry a group. Anything else, such as MoModel, gets g
                // null and is kept only when group is null.
                String g = t instanceof SubmitReportModel ? ((SubmitReportModel) t).getMsgGroup()
                        : t instanceof StatusReportModel ? ((StatusReportModel) t).getMsgGroup() : null;
                if (group == null || group.equals(g)) {
                    found.add(t);
                }
            }
            Thread.sleep(200);
        }
        return found;
    }

    private List<SubmitReportModel> submitReports(String group, int count) throws Exception {
        return await(client::getSubmitReport, group, count);
    }

    private static List<String> statuses(List<SubmitReportModel> reports) {
        List<String> list = new ArrayList<String>();
        for (SubmitReportModel r : reports) {
            list.add(r.getReportStatus());
        }
        return list;
    }

    @Test
    public void loginThroughGatewayToUrmPlatform() {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Calls client directly rather than the login helper, so logined stays false and no logout
        // follows.
        assertFalse(client.login(URL, "demo-user", "wrong", "demo-ec"));
    }

    @Test
    public void firPlatAccountLogsInAndSends() throws Exception {
        login("fir-user", "fir-pass", "fir-ec");
        assertEquals(ClientPlat2.SUCCESS, client.sendDSMS(new String[] { "13800000001" }, "hi", "1", 1, "FIR_SIGN", "fir", false));
        // One send yields two submit reports, compared as an ordered list: CM:0000 first, then
        // CM:3000.
        assertEquals(Arrays.asList("CM:0000", "CM:3000"), statuses(submitReports("fir", 2)));
    }

    @Test
    public void sendDSMSGivesBothSubmitReports() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        assertEquals(ClientPlat2.SUCCESS, client.sendDSMS(new String[] { "13800000000" }, "短信内容", "123", 1, "YOUR_SIGN", "dsms", true));
        List<SubmitReportModel> reports = submitReports("dsms", 2);
        assertEquals(Arrays.asList("CM:0000", "CM:3000"), statuses(reports));
        // The first report's mobiles is the batch exactly as sent.
        assertEquals("13800000000", reports.get(0).getMobiles()[0]);
    }

    @Test
    public void sendTSMS() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        assertEquals(ClientPlat2.SUCCESS, client.sendTSMS(new String[] { "13800000000" }, "T1", new String[] { "a" }, "1", 1, "YOUR_SIGN", "tsms"));
        assertEquals(Arrays.asList("CM:0000", "CM:3000"), statuses(submitReports("tsms", 2)));
    }

    @Test
    public void statusReportsArriveThroughGetReport() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        // The second number carries +86, yet both reports below give the number bare.
        client.sendDSMS(new String[] { "13800000002", "+8613800000003" }, "hi", "1", 1, "YOUR_SIGN", "rpt", true);
        List<StatusReportModel> reports = await(client::getReport, "rpt", 2);
        assertEquals(2, reports.size());
        HashSet<String> mobiles = new HashSet<String>();
        for (StatusReportModel r : reports) {
            assertEquals("CM:0000", r.getReportStatus());
            // The gateway's DELIVRD lands in errorCode, while reportStatus holds CM:0000.
            assertEquals("DELIVRD", r.getErrorCode());
            mobiles.add(r.getMobile());
        }
        assertEquals(new HashSet<String>(Arrays.asList("13800000002", "13800000003")), mobiles);
    }

    @Test
    public void moArrivesThroughGetMO() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        // Posts an MO straight to the stub as a handset would, then closes the response so its
        // pooled connection is released.
        MixUtil.safeClose(HttpUtil.post(URL + "/sms/deliver",
                "{\"apId\":\"demo-user\",\"mobile\":\"13800000004\",\"destId\":\"123\",\"content\":\"收到,谢谢\"}",
                ContentType.APPLICATION_JSON));
        // Group null accepts any MO, since MoModel carries no group.
        List<MoModel> mos = await(client::getMO, null, 1);
        assertEquals(1, mos.size());
        assertEquals("收到,谢谢", mos.get(0).getSmsContent());
        assertEquals("13800000004", mos.get(0).getMobile());
        assertEquals("123", mos.get(0).getAddSerial());
    }

    @Test
    public void reportsStillArriveAfterLogoutAndLoginAgain() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        // Logging out and back in must leave the report path working again, as the report for the
        // later send proves.
        client.logout();
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        client.sendDSMS(new String[] { "13800000005" }, "hi", "1", 1, "YOUR_SIGN", "again", true);
        assertEquals(1, await(client::getReport, "again", 1).size());
    }

    @Test
    public void logoutBeforeAnyLogin() throws Exception {
        // The private constructor gives an instance that never logged in, leaving the shared
        // singleton untouched; logout on it must not throw.
        Constructor<ClientPlat2> fresh = ClientPlat2.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance().logout();
    }

    @Test
    public void setQueueSizeCapsSubmitReports() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        // With room for a single submit report, only CM:0000 of the pair is kept.
        ClientPlat2.getInstance().setQueueSize(1);
        try {
            client.sendDSMS(new String[] { "13800000006" }, "hi", "1", 1, "YOUR_SIGN", "cap", true);
            List<SubmitReportModel> reports = submitReports("cap", 1);
            // Waits so that a late second report would have arrived before the final drain, had it
            // been kept.
            Thread.sleep(500);
            reports.addAll(client.getSubmitReport());
            assertEquals(Arrays.asList("CM:0000"), statuses(reports));
        } finally {
            // Restores the maximum so that later tests see both reports again.
            ClientPlat2.getInstance().setQueueSize(ClientPlat2.maxQueueSize);
        }
    }

    @Test
    public void sendChecksAndTheirCodes() {
        String[] one = { "13800000000" };
        // Checked before login, so the sign and numbers are not what fails here.
        assertEquals(ClientPlat2.UnAuth, client.sendDSMS(one, "hi", "1", 1, "YOUR_SIGN", null, true));
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        assertEquals(ClientPlat2.NullMobiles, client.sendDSMS(null, "hi", "1", 1, "YOUR_SIGN", null, true));
        assertEquals(ClientPlat2.NoopMobiles, client.sendDSMS(new String[0], "hi", "1", 1, "YOUR_SIGN", null, true));
        // 5001 entries, all null, still give Status_MaxMobiles, so the count is checked before any
        // single number.
        assertEquals(ClientPlat2.Status_MaxMobiles, client.sendDSMS(new String[5001], "hi", "1", 1, "YOUR_SIGN", null, true));
        // 12 does not match the 1[3-9] start of a mobile section.
        assertEquals(ClientPlat2.IllegalMobiles, client.sendDSMS(new String[] { "12800000000" }, "hi", "1", 1, "YOUR_SIGN", null, true));
        // One number in two spellings is a duplicate, so the prefix is dropped before the numbers
        // are compared.
        assertEquals(ClientPlat2.DupMobiles,
                client.sendDSMS(new String[] { "13800000000", "+8613800000000" }, "hi", "1", 1, "YOUR_SIGN", null, true));
        // A single space counts as no content.
        assertEquals(ClientPlat2.NoopContent, client.sendDSMS(one, " ", "1", 1, "YOUR_SIGN", null, true));
        assertEquals(ClientPlat2.NoopSign, client.sendDSMS(one, "hi", "1", 1, "", null, true));
        // A template send with no parameters counts as no content too.
        assertEquals(ClientPlat2.NoopContent, client.sendTSMS(one, "T1", new String[0], "1", 1, "YOUR_SIGN", null));
        assertEquals(ClientPlat2.NoopTempId, client.sendTSMS(one, "", new String[] { "a" }, "1", 1, "YOUR_SIGN", null));
    }

    @Test
    public void batchesAreSplitByFlowLimitAndPaced() throws Exception {
        login("slow-user", "slow-pass", "slow-ec");
        // Seven numbers, 13900000000 to 13900000006, which a limit of 3 cuts into batches of 3, 3
        // and 1.
        String[] mobiles = new String[7];
        for (int i = 0; i < mobiles.length; i++) {
            mobiles[i] = "1390000000" + i;
        }
        long start = System.currentTimeMillis();
        assertEquals(ClientPlat2.SUCCESS, client.sendDSMS(mobiles, "hi", "1", 1, "SLOW_SIGN", "split", false));
        // Three batches, each giving CM:0000 and CM:3000, make six reports.
        List<SubmitReportModel> reports = submitReports("split", 6);
        // three batches of at most 3 numbers, one a second, none refused for its rate
        assertTrue(System.currentTimeMillis() - start >= 1900);
        HashSet<String> sent = new HashSet<String>();
        for (SubmitReportModel r : reports) {
            assertTrue(r.getMobiles().length <= 3);
            // Only accepted batches add to the numbers sent, and their union must cover all seven.
            if ("CM:0000".equals(r.getReportStatus())) {
                sent.addAll(Arrays.asList(r.getMobiles()));
            }
        }
        assertEquals(6, reports.size());
        assertEquals(new HashSet<String>(Arrays.asList(mobiles)), sent);
    }

    @Test
    public void refusedSubmitTurnsIntoItsReportStatus() throws Exception {
        login("demo-user", "YOUR_PASSWORD", "demo-ec");
        // NOT_MY_SIGN is not the account's sign, so the gateway refuses the submit.
        client.sendDSMS(new String[] { "13800000007" }, "hi", "1", 1, "NOT_MY_SIGN", "nosign", true);
        List<SubmitReportModel> reports = submitReports("nosign", 1);
        assertEquals(Arrays.asList("CM:1003"), statuses(reports));
        // The report keeps the gateway's raw rspcod in errorCode.
        assertEquals(McMgwError.NO_SIGN_ID.getRspcod(), reports.get(0).getErrorCode());
    }
}
