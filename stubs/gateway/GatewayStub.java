/*
 * Stand-in for the SMS platform's HTTP gateway and its RocketMQ, for tests and tries on this
 * machine: not the platform. It serves /sms/login, /sms/submit and /sms/deliver on 127.0.0.1:port
 * by the SDK's wire protocol, checks the accounts it was started with, and runs RocketMQ's
 * own name server (port + 1) and broker (port + 5, with port + 3 and port + 6 beside it) inside
 * its process, publishing the status reports and MO replies there.
 *
 * Account lines: apId,secretKey,ecName,sign,flowLimit[,sysflag]  (sysflag "firPlat" for 一平台)
 */
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.umpay.ixlaren.sdk.compat.core.fault.Err;
import com.umpay.ixlaren.sdk.compat.core.fault.McMgwError;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApDeliverReq;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApReportReq;
import com.umpay.ixlaren.sdk.compat.core.message.gw.impl.GwDeliverReq;
import com.umpay.ixlaren.sdk.compat.core.message.gw.impl.GwReportReq;
import com.umpay.ixlaren.sdk.compat.util.DateTimeUtil;
import com.umpay.ixlaren.sdk.compat.util.JsonUtil;
import com.umpay.ixlaren.sdk.message.LoginReq;
import com.umpay.ixlaren.sdk.message.SubmitReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;

/**
 * Parses the account lines into per-apId accounts, then start brings up the name server, the
 * broker with a four-queue topic, a producer and then the HTTP contexts, so stop works only after
 * start. Each request body goes through serve, which hands it to login, submit or deliver and
 * writes the returned map back as JSON. Login and submit bodies are Base64 of JSON, while deliver
 * takes plain JSON. Submit checks the secret, the sign, the content and mobiles, and then the
 * account's rate, in that order, before publishing one DELIVRD report per mobile, tagged
 * ecId:apId.
 */
public class GatewayStub {

    static final String TOPIC = "MSGQ_RSDK_MO";

    private final int port;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private HttpServer http;
    private NamesrvController namesrv;
    private BrokerController broker;
    private DefaultMQProducer producer;

    private static final class Account {
        String apId, secretKey, ecName, sign, sysflag, ecId;
        int flowLimit;
        long windowStart;
        int used;

        /** a fixed one-second window of at most flowLimit numbers */
        synchronized boolean admit(int count) {
            long now = System.currentTimeMillis();
            if (now - windowStart >= 1000) {
                windowStart = now;
                used = 0;
            }
            if (used + count > flowLimit) {
                return false;
            }
            used += count;
            return true;
        }
    }

    private interface Handler {
        Map<String, Object> handle(String body) throws Exception;
    }

    public GatewayStub(int port, List<String> accountLines) {
        this.port = port;
        for (String line : accountLines) {
            if (StringUtils.isBlank(line) || line.trim().startsWith("#")) {
                continue;
            }
            String[] f = line.trim().split(",");
            Account a = new Account();
            a.apId = f[0];
            a.secretKey = f[1];
            a.ecName = f[2];
            a.sign = f[3];
            a.flowLimit = Integer.parseInt(f[4]);
            a.sysflag = f.length > 5 ? f[5] : "urm";
            a.ecId = "ec" + (accounts.size() + 1);
            accounts.put(a.apId, a);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 15000;
        String file = args.length > 1 ? args[1] : "stubs/accounts.txt";
        new GatewayStub(port, Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)).start();
        System.out.println("gateway stub on http://127.0.0.1:" + port);
    }

    public void start() throws Exception {
        // without it the name server files no topic routes for this broker
        System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
        File dir = Files.createTempDirectory("gateway-stub").toFile();
        NamesrvConfig namesrvConfig = new NamesrvConfig();
        namesrvConfig.setKvConfigPath(new File(dir, "kvConfig.json").getPath());
        namesrvConfig.setConfigStorePath(new File(dir, "namesrv.properties").getPath());
        NettyServerConfig namesrvNetty = new NettyServerConfig();
        namesrvNetty.setListenPort(port + 1);
        namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
        namesrv.initialize();
        namesrv.start();

        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setBrokerName("gateway-stub");
        brokerConfig.setBrokerIP1("127.0.0.1");
        brokerConfig.setNamesrvAddr(mqAddr());
        NettyServerConfig brokerNetty = new NettyServerConfig();
        brokerNetty.setListenPort(port + 5);
        MessageStoreConfig store = new MessageStoreConfig();
        store.setStorePathRootDir(dir.getPath());
        store.setStorePathCommitLog(new File(dir, "commitlog").getPath());
        store.setMappedFileSizeCommitLog(4 << 20);
        store.setMappedFileSizeConsumeQueue(20 * 10000);
        store.setHaListenPort(port + 6);
        broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
        broker.initialize();
        broker.start();
        broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(TOPIC, 4, 4, PermName.PERM_READ | PermName.PERM_WRITE));
        broker.registerBrokerAll(true, false, true);

        producer = new DefaultMQProducer("gateway_stub");
        producer.setNamesrvAddr(mqAddr());
        producer.start();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/sms/login", ex -> serve(ex, this::login));
        http.createContext("/sms/submit", ex -> serve(ex, this::submit));
        http.createContext("/sms/deliver", ex -> serve(ex, this::deliver));
        http.start();
    }

    public void stop() {
        http.stop(0);
        producer.shutdown();
        broker.shutdown();
        namesrv.shutdown();
    }

    private String mqAddr() {
        return "127.0.0.1:" + (port + 1);
    }

    private void serve(HttpExchange ex, Handler handler) {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            byte[] out = JsonUtil.toJsonString(handler.handle(body.toString("UTF-8"))).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the answer is already on its way
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> answer(boolean success, String rspcod) {
        Map<String, Object> rsp = new HashMap<String, Object>();
        rsp.put("success", success);
        rsp.put("rspcod", rspcod);
        return rsp;
    }

    private static String decode(String body) {
        return new String(Base64.decodeBase64(body), StandardCharsets.UTF_8);
    }

    private Map<String, Object> login(String body) {
        LoginReq req = JsonUtil.fromJsonString(decode(body), LoginReq.class);
        Account a = accounts.get(req.getApId());
        if (a == null || !a.secretKey.equals(req.getSecretKey()) || !a.ecName.equals(req.getEcName())) {
            return answer(false, McMgwError.InvalidUsrOrPwd.getRspcod());
        }
        Map<String, Object> rsp = answer(true, "0");
        rsp.put("sysflag", a.sysflag);
        rsp.put("url", "http://127.0.0.1:" + port);
        rsp.put("mqAddr", mqAddr());
        rsp.put("ecId", a.ecId);
        rsp.put("flowLimit", a.flowLimit);
        return rsp;
    }

    private Map<String, Object> submit(String body) throws Exception {
        SubmitReq req = JsonUtil.fromJsonString(decode(body), SubmitReq.class);
        Account a = accounts.get(req.getApId());
        if (a == null || !a.secretKey.equals(req.getSecretKey())) {
            return answer(false, McMgwError.InvalidUsrOrPwd.getRspcod());
        }
        if (!a.sign.equals(req.getServiceId())) {
            return answer(false, McMgwError.NO_SIGN_ID.getRspcod());
        }
        if (StringUtils.isBlank(req.getContent()) || req.getMobiles() == null || req.getMobiles().isEmpty()) {
            return answer(false, McMgwError.InvalidMessage.getRspcod());
        }
        if (!a.admit(req.getMobiles().size())) {
            return answer(false, Err.FlowOverLimit.getCode());
        }
        String submitTime = DateTimeUtil.getDate();
        for (String mobile : req.getMobiles()) {
            GwReportReq report = new GwReportReq();
            report.setMobile(mobile);
            report.setStatus("DELIVRD");
            report.setSubmitTime(submitTime);
            report.setDoneTime(DateTimeUtil.getDate());
            ApReportReq m = new ApReportReq();
            m.setSubmitApReqId(req.getApReqId());
            m.setReport(report);
            publish(a, m);
        }
        return answer(true, "0");
    }

    /** a handset's reply: JSON {apId, mobile, destId, content}, sent on as UCS-2 */
    private Map<String, Object> deliver(String body) throws Exception {
        JSONObject req = JSONObject.parseObject(body);
        Account a = accounts.get(req.getString("apId"));
        if (a == null) {
            return answer(false, McMgwError.InvalidUsrOrPwd.getRspcod());
        }
        GwDeliverReq deliver = new GwDeliverReq();
        deliver.setMobile(req.getString("mobile"));
        deliver.setDestId(req.getString("destId"));
        deliver.setMsgTime(System.currentTimeMillis());
        deliver.setMsgfmt(8);
        deliver.setContent(req.getString("content").getBytes(StandardCharsets.UTF_16BE));
        ApDeliverReq m = new ApDeliverReq();
        m.setDeliver(deliver);
        publish(a, m);
        return answer(true, "0");
    }

    private void publish(Account a, Object m) throws Exception {
        producer.send(new Message(TOPIC, a.ecId + ":" + a.apId, JsonUtil.toJsonString(m).getBytes(StandardCharsets.UTF_8)));
    }
}
