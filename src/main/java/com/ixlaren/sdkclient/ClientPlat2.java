/*
 * Singleton SMS client that logs in over HTTP, then sends messages in batches and collects their
 * results. login posts the credentials, stores the session settings, creates the three result
 * lists and starts a RocketMQ subscription. sendDSMS and sendTSMS validate the numbers and
 * content, build a SubmitReq and pass it to processSubmit. processSubmit splits the request into
 * batches of at most flowLimit numbers, and each batch runs as a SubmitTask on a fixed thread
 * pool, posts through doSubmit and files submit receipts in rspQueue. The MQ listener files status
 * reports in rptQueue and replies in deliverQueue. Callers poll getSubmitReport, getReport and
 * getMO, each of which swaps out its list under the matching lock; login must succeed first,
 * because the lists and flowControler are created there.
 */
package com.ixlaren.sdkclient;

import com.ixlaren.model.MoModel;
import com.ixlaren.model.StatusReportModel;
import com.ixlaren.model.SubmitReportModel;
import com.umpay.ixlaren.sdk.compat.core.fault.Err;
import com.umpay.ixlaren.sdk.compat.core.fault.Fault;
import com.umpay.ixlaren.sdk.compat.core.fault.McMgwError;
import com.umpay.ixlaren.sdk.compat.core.fault.McRptStatus;
import com.umpay.ixlaren.sdk.compat.core.lifectrl.DefaultFlowControler;
import com.umpay.ixlaren.sdk.compat.core.lifectrl.FlowControler;
import com.umpay.ixlaren.sdk.compat.core.message.Message;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApDeliverReq;
import com.umpay.ixlaren.sdk.compat.core.message.ap.impl.ApReportReq;
import com.umpay.ixlaren.sdk.compat.core.message.gw.impl.GwReportReq;
import com.umpay.ixlaren.sdk.compat.module.rocketmq.MsgListener;
import com.umpay.ixlaren.sdk.compat.module.rocketmq.RocketMsgQService;
import com.umpay.ixlaren.sdk.compat.transport.http.HttpClientHolder;
import com.umpay.ixlaren.sdk.compat.transport.http.HttpUtil;
import com.umpay.ixlaren.sdk.compat.util.CharsetUtil;
import com.umpay.ixlaren.sdk.compat.util.DateTimeUtil;
import com.umpay.ixlaren.sdk.compat.util.JsonUtil;
import com.umpay.ixlaren.sdk.compat.util.MarsMsgUtil;
import com.umpay.ixlaren.sdk.compat.util.MixUtil;
import com.umpay.ixlaren.sdk.compat.util.MobileSection;
import com.umpay.ixlaren.sdk.compat.util.MsgFormat;
import com.umpay.ixlaren.sdk.compat.util.NamedThreadFactory;
import com.umpay.ixlaren.sdk.message.LoginReq;
import com.umpay.ixlaren.sdk.message.LoginRsp;
import com.umpay.ixlaren.sdk.message.SubmitReq;
import com.umpay.ixlaren.sdk.message.SubmitRsp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPlat2 {

    private final static Logger logger = LoggerFactory.getLogger(ClientPlat2.class);

    static {
        // Runs once at class load, so the shared HTTP client is prepared before any doLogin or
        // doSubmit; a failure here is only logged and class loading goes on.
        try {
            HttpClientHolder.getInstance().afterPropertiesSet();
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /** 接口返回状态码 **/
    public final static int SUCCESS = 1;

    public final static int NoopContent = 101; // 空短信内容
    public final static int NullMobiles = 102; // 空手机号码列表
    public final static int NoopMobiles = 103; // 被叫号码为空
    public final static int IllegalMobiles = 104; // 非法手机号码
    public final static int UnAuth = 105; // 未登录
    public final static int NoopSign = 106; // 未设置签名
    public final static int InternalError = 107;
    /**
     * Returned by sendDSMS and sendTSMS for any Fault from processSubmit other than
     * Err.QueueOverLimit.
     */
    public final static int JmsError = 108;
    public final static int DupMobiles = 109; // 重复号码
    public final static int Status_MaxMobiles = 110; // 号码数量上限
    public final static int NoopTempId = 111; // 模板ID为空
    public static final int ThreadPoolBusiz = 112;  // 线程池已满
    /**
     * Upper bound on numbers per send call, checked before any number's format, so 5001
     * well-formed numbers return Status_MaxMobiles.
     */
    public static final int maxMobiles = 5000; // 最大号码个数
    
    
    /**
     * Fixed cap on rptQueue and deliverQueue, and the starting value of queueSize.
     */
    public static final int maxQueueSize = 200000;
    /**
     * Returned when processSubmit fails with Err.QueueOverLimit.
     */
    public static final int QueueOverLimit = 113;
    public final static int NoMcSign = 114; // 未设置签名


    /**
     * Cap on rspQueue only; once reached, new submit receipts are dropped rather than queued.
     */
    private int queueSize=maxQueueSize;
    /**
     * Each list is created at login and replaced by an empty one every time its getter drains it;
     * until the first login they are null.
     */
    private List<SubmitReportModel> rspQueue;
    private List<StatusReportModel> rptQueue;
    private List<MoModel> deliverQueue;
    private ClientPlat2() {
    }

    /**
     * Takes effect from the next receipt added; receipts already queued beyond a lowered cap stay
     * until drained.
     */
    public void setQueueSize(int queueSize) {
        this.queueSize=queueSize;
    }
    /**
     * The JVM initialises this holder on the first getInstance call, and class initialisation
     * guarantees a single instance even under concurrent first calls.
     */
    private static final class InstanceHolder {
        public static final ClientPlat2 instance = new ClientPlat2();
    }

    public static final ClientPlat2 getInstance() {
        return InstanceHolder.instance;
    }

    private RocketMsgQService rmq = new RocketMsgQService();
    /**
     * Read without locking by the send methods; changed only inside the synchronized blocks of
     * login and logout.
     */
    private AtomicBoolean logined = new AtomicBoolean(false);
    private String apId;
    private String apSecretKey;
    private String ecName;
    private String postUrl;
    private String sdkMqAddr;
    private String ecId;
    /**
     * Batch size used by processSubmit and SubmitTask, and the first argument of
     * DefaultFlowControler; the login response replaces this default of 10.
     */
    private int flowLimit = 10;
    /**
     * Created at login; doSubmit charges it with each batch's number count before posting.
     */
    private FlowControler flowControler;

    /**
     * Each lock guards one list: producers append under it and the matching getter swaps the list
     * under it.
     */
    private Lock rspLock = new ReentrantLock();
    private Lock rptLock = new ReentrantLock();
    private Lock dvrLock = new ReentrantLock();
    private int poolSize=16;
    private int maxJobs=8192;
    /**
     * Sixteen fixed workers with a bounded queue of 8192 tasks. poolSize and maxJobs must stay
     * declared above this field, since field initialisers run in order and would otherwise read 0,
     * which both ThreadPoolExecutor and ArrayBlockingQueue reject.
     */
    private ThreadPoolExecutor nThreadPool=new ThreadPoolExecutor(poolSize, poolSize,
            0L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(maxJobs),new NamedThreadFactory("thread-sendDsms"));
    /**
     * processSubmit calls this directly to turn each batch into a pool task.
     */
    private ClientMsgListener listener=new ClientMsgListener();

    /**
     * Wraps each SubmitReq in a SubmitTask; the priority argument is not read.
     */
    private final class ClientMsgListener implements com.umpay.ixlaren.sdk.compat.core.activemq.MsgListener{

        @Override
        public void msgReceived(Object m, int priority) {
            // The cast holds because processSubmit only passes SubmitReq; any other type would
            // throw ClassCastException.
            SubmitReq submit=(SubmitReq) m;
            // The batch's numbers are copied into an array that every receipt for this batch will
            // carry.
            SubmitTask task = new SubmitTask(submit, submit.getMobiles().toArray(new String[0]));
            try {
                nThreadPool.execute(task);
            } catch (RejectedExecutionException e) {
                task.run();
            }

        }
    }
    /**
     * Posts one batch and records the outcome in rspQueue: one receipt on failure, two on success,
     * none when the batch is handed back to processSubmit.
     */
    public final class SubmitTask implements Runnable {

        private SubmitReq submit;
        private String[] mobiles;

        public SubmitTask(SubmitReq submit, String[] mobiles) {
            this.submit = submit;
            this.mobiles = mobiles;
        }

        @Override
        public void run() {
            SubmitReportModel model = null;
            SubmitReportModel model2 = null;
            try {
                // A batch larger than the current flowLimit is split again through processSubmit
                // instead of being posted as is.
                if (submit.getMobiles().size() > flowLimit) {
                    processSubmit(submit, true);
                    return;
                }
                SubmitRsp rsp = ClientPlat2.this.doSubmit(postUrl, submit);
                // A flow-limit rejection from the server requeues the same batch, so no receipt is
                // written for this attempt and the batch is retried as new tasks.
                if (!rsp.isSuccess() && Err.FlowOverLimit.becauseOf(rsp.getRspcod())) {
                    processSubmit(submit, true);
                    return;
                }
                model = new SubmitReportModel();
                model.setMobiles(mobiles);
                model.setMsgGroup(submit.getApReqId());
                // Success is reported as CM:0000. Other codes go through parseSubmitStatus, so a
                // code that McMgwError.NO_SIGN_ID recognises gives McRptStatus.NO_SIGN_ID's
                // status, and an unknown code gives CM:9999.
                model.setReportStatus(rsp.isSuccess() ? "CM:0000" : parseSubmitStatus(rsp.getRspcod()));
                model.setSubmitDate(DateTimeUtil.getDate());
                model.setReceiveDate(DateTimeUtil.getDate());
                model.setErrorCode(rsp.getRspcod());
                // On success, a second receipt with status CM:3000 follows the first, and both
                // carry the server's rspcod.
                if (rsp.isSuccess()) {
                    model2 = new SubmitReportModel();
                    model2.setMobiles(mobiles);
                    model2.setMsgGroup(submit.getApReqId());
                    model2.setReportStatus("CM:3000");
                    model2.setSubmitDate(DateTimeUtil.getDate());
                    model2.setReceiveDate(DateTimeUtil.getDate());
                    model2.setErrorCode(rsp.getRspcod());
                }
            } catch (Exception e) {
                model = new SubmitReportModel();
                model.setMobiles(mobiles);
                model.setMsgGroup(submit.getApReqId());
                model.setReportStatus("\u53d1\u9001\u9519\u8bef");
                model.setSubmitDate(DateTimeUtil.getDate());
                model.setReceiveDate(DateTimeUtil.getDate());
                model.setErrorCode("CM:9999");
            }

            // Each add checks the cap separately, so with one slot left only the first receipt of
            // a success pair is kept.
            rspLock.lock();
            try {
                if(rspQueue.size()<queueSize){
                    rspQueue.add(model);
                }
                if (model2 != null) {
                    if(rspQueue.size()<queueSize){
                        rspQueue.add(model2);
                    }
                }
            } finally {
                rspLock.unlock();
            }
        }

    }

    /**
     * Serialised on the instance. A second call while logged in returns true without using the new
     * arguments.
     */
    public boolean login(String url, String userAccount, String password, String ecname) {
        synchronized (this) {
            if (logined.get()) {
                logger.error("user lgoined already");
                return true;
            }
            LoginReq req = new LoginReq();
            req.setApId(userAccount);
            req.setSecretKey(password);
            req.setEcName(ecname);
            try {
                LoginRsp rsp = doLogin(url, req);
                // Session fields are assigned only after all three response checks pass, so a
                // rejected login leaves the earlier values in place.
                if (!rsp.isSuccess()) {
                    return false;
                }
                if (StringUtils.isBlank(rsp.getMqAddr())) {
                    logger.error("not found mqaddr in loginrsp");
                    return false;
                }
                // A flow limit of 0 rejects the login; a negative value passes this check and
                // falls back to 10 below.
                if (rsp.getFlowLimit() == 0) {
                    logger.error("not found login user mcsign");
                    return false;
                }
                this.apId = userAccount;
                this.apSecretKey = password;
                this.ecName = ecname;
                this.postUrl = url;
                this.sdkMqAddr = rsp.getMqAddr();
                this.ecId = rsp.getEcId();
                this.flowLimit = rsp.getFlowLimit() > 0 ? rsp.getFlowLimit() : 10;
                this.flowControler = new DefaultFlowControler(this.flowLimit, 1000);
                // New lists discard anything left from an earlier session.
                this.rspQueue = new ArrayList<SubmitReportModel>();
                this.rptQueue = new ArrayList<StatusReportModel>();
                this.deliverQueue = new ArrayList<MoModel>();
                // The subscription starts before logined is set, so an exception here returns
                // false with the session fields already changed but sending still blocked.
                initMsgQ();
                logined.set(true);
                return true;
            } catch (Exception e) {
                logger.error("", e);
            }
            return false;
        }
    }

    public void logout() {
        synchronized (this) {
            // Cleared first, so sends arriving during logout already return UnAuth.
            logined.set(false);
            try {
                // A failure while stopping the MQ is logged and does not prevent the lists from
                // being drained.
                closeMsgQ();
            } catch (Exception e) {
                logger.error("", e);
            }
            // The lists exist only after a login. Each is drained through its getter, under the
            // lock its writers take.
            if (rspQueue != null) {
                // The drained lists are discarded. Batches already in the thread pool keep running
                // and can still add receipts afterwards.
                getSubmitReport();
                getReport();
                getMO();
            }
        }
    }

    /**
     * 发送个性短信。最大限于5000个号码。
     * 
     * @param mobiles
     *            手机号码列表
     * @param smsContent
     *            短信内容
     * @param addSerial
     *            附加号码
     * @param smsPriority
     *            短信优先级
     * @param sign
     *            短信签名
     * @param msgGroup
     *            消息分组, 用户自行指定，可为null
     * @param isMo
     *            是否需要状态报告
     * @return 返回接口状态码
     */
    public int sendDSMS(String[] mobiles, String smsContent, String addSerial, int smsPriority, String sign, String msgGroup,boolean isMo) {
        // Checks run in a fixed order and the first failure decides the code; for example, a
        // duplicate number together with blank content returns DupMobiles.
        if (!logined.get()) {
            return UnAuth;
        }
        if (mobiles == null) {
            return NullMobiles;
        }
        if (mobiles.length == 0) {
            return NoopMobiles;
        }
        if (mobiles.length > maxMobiles) {
            return Status_MaxMobiles;
        }
        // Numbers are compared after getNoPrefixMobileNumber, so two inputs that differ only in
        // what it removes count as a duplicate.
        Set<String> mbSet = new HashSet<String>();
        for (String mobile : mobiles) {
            if (!MobileSection.getInstance().isMobile(mobile)) {
                return IllegalMobiles;
            }
            mbSet.add(MarsMsgUtil.getNoPrefixMobileNumber(mobile));
        }
        if (mbSet.size() != mobiles.length) {
            return DupMobiles;
        }
        if (StringUtils.isBlank(smsContent)) {
            return NoopContent;
        }
        if (StringUtils.isBlank(sign)) {
            return NoopSign;
        }
        SubmitReq submit = new SubmitReq();
        submit.setApId(apId);
        // A null msgGroup becomes a random id from MixUtil.uuid, which every batch keeps as
        // ApReqId and every receipt and report shows as msgGroup.
        submit.setApReqId(msgGroup != null ? msgGroup : MixUtil.uuid());
        submit.setSecretKey(apSecretKey);
        submit.setContent(smsContent);
        // The request carries the stripped numbers from the set, so the caller's order is not
        // kept.
        submit.setMobiles(new ArrayList<String>(mbSet));
        submit.setSrcId(addSerial);
        submit.setServiceId(sign);
        submit.setRegReport(isMo);
        submit.setEcName(ecName);
        try {
            // SUCCESS only means the batches were handed on; their results arrive later through
            // getSubmitReport.
            processSubmit(submit, false);
            return SUCCESS;
        } catch (Fault f) {
            if (f.becauseOf(Err.QueueOverLimit)) {
                return QueueOverLimit;
            }
            return JmsError;
        }
    }

    // 号码数超过流控上限时按 flowLimit 拆分成多批提交
    private void processSubmit(SubmitReq req, boolean ignoreLimit) throws Fault {
        // A request of at most flowLimit numbers becomes a single task.
        if (req.getMobiles().size() <= flowLimit) {

            listener.msgReceived(req,0);
        } else {
            List<String> mobiles = req.getMobiles();
            // For example, 25 numbers with flowLimit 10 become batches of 10, 10 and 5; each is a
            // copy of the request and shares its ApReqId.
            for (Iterator<String> it = mobiles.iterator(); it.hasNext();) {
                SubmitReq newReq = new SubmitReq();
                newReq.setApId(req.getApId());
                newReq.setApReqId(req.getApReqId());
                newReq.setContent(req.getContent());
                newReq.setEcName(req.getEcName());
                newReq.setRegReport(req.isRegReport());
                newReq.setSecretKey(req.getSecretKey());
                newReq.setServiceId(req.getServiceId());
                newReq.setSrcId(req.getSrcId());
                newReq.setTemplateId(req.getTemplateId());
                newReq.setMobiles(new ArrayList<String>());
                for (int i = 0; i < flowLimit && it.hasNext(); i++) {
                    newReq.getMobiles().add(it.next());
                }
                if (newReq.getMobiles().size() > 0) {
                    listener.msgReceived(newReq,0);
                }
            }
        }
    }


    /**
     * 模板短信 <span style="color:red;">最大号码个数5000</span>
     * 
     * @param mobiles
     *            手机号码列表
     * @param tempID
     *            短信模板ID
     * @param params
     *            短信模板要替换的参数
     * @param addSerial
     *            附加号码
     * @param smsPriority
     *            短信优先级
     * @param sign
     *            短信签名
     * @param msgGroup
     *            消息分组,用户自行指定 可为null
     * @return 返回接口状态码
     */
    public int sendTSMS(String[] mobiles, String tempID, String[] params, String addSerial, int smsPriority,
                               String sign, String msgGroup) {
        if (!logined.get()) {
            return UnAuth;
        }
        if (mobiles == null) {
            return NullMobiles;
        }
        if (mobiles.length == 0) {
            return NoopMobiles;
        }
        if (mobiles.length > maxMobiles) {
            return Status_MaxMobiles;
        }
        Set<String> mbSet = new HashSet<String>();
        for (String mobile : mobiles) {
            if (!MobileSection.getInstance().isMobile(mobile)) {
                return IllegalMobiles;
            }
            mbSet.add(MarsMsgUtil.getNoPrefixMobileNumber(mobile));
        }
        if (mbSet.size() != mobiles.length) {
            return DupMobiles;
        }
        // Template parameters take the place of content, so null or empty params returns
        // NoopContent.
        if (params == null || params.length == 0) {
            return NoopContent;
        }
        if (StringUtils.isBlank(sign)) {
            return NoopSign;
        }
        if (StringUtils.isBlank(tempID)) {
            return NoopTempId;
        }
        SubmitReq submit = new SubmitReq();
        submit.setApId(apId);
        submit.setApReqId(msgGroup != null ? msgGroup : MixUtil.uuid());
        submit.setSecretKey(apSecretKey);
        // The parameters travel as a JSON array string in the content field, next to the
        // templateId set below.
        submit.setContent(JsonUtil.toJsonString(params));
        submit.setMobiles(new ArrayList<String>(mbSet));
        submit.setSrcId(addSerial);
        submit.setServiceId(sign);
        // Status reports are requested for every template send, with no caller option.
        submit.setRegReport(true);
        submit.setTemplateId(tempID);
        submit.setEcName(ecName);
        try {
            processSubmit(submit, false);
            return SUCCESS;
        } catch (Fault f) {
            if (f.becauseOf(Err.QueueOverLimit)) {
                return QueueOverLimit;
            }
            return JmsError;
        }
    }

    /**
     * 获取提交回执
     * 
     * @return 获取提交回执
     */
    public List<SubmitReportModel> getSubmitReport() {
        rspLock.lock();
        try {
            // Hands the whole list to the caller and installs a new one, so each receipt is
            // returned once; a call before any login returns null.
            List<SubmitReportModel> list = rspQueue;
            rspQueue = new ArrayList<SubmitReportModel>();
            return list;
        } finally {
            rspLock.unlock();
        }
    }

    /**
     * 获取短信状态
     * 
     * @return 获取短信状态
     */
    public List<StatusReportModel> getReport() {
        rptLock.lock();
        try {
            // Same swap as getSubmitReport: each status report is returned once, and a call before
            // any login returns null.
            List<StatusReportModel> list = rptQueue;
            rptQueue = new ArrayList<StatusReportModel>();
            return list;
        } finally {
            rptLock.unlock();
        }
    }

    /**
     * 获取MO数据
     * 
     * @return 返回用户上行回复数据
     */
    public List<MoModel> getMO() {
        dvrLock.lock();
        try {
            // Same swap for replies: each MoModel is returned once, and a call before any login
            // returns null.
            List<MoModel> list = deliverQueue;
            deliverQueue = new ArrayList<MoModel>();
            return list;
        } finally {
            dvrLock.unlock();
        }
    }

    /**
     * Must run after login has set sdkMqAddr, ecId and apId, because the subscribe arguments are
     * built from them; ecId E1 and apId a1 give E1_a1 and E1:a1.
     */
    private void initMsgQ() throws Exception {
        rmq.setNamesrvAddr(sdkMqAddr);
        rmq.setDefaultMsgListener(new SDKMessageListener());
        rmq.start();
        rmq.subscribe(this.ecId + "_" + this.apId, "MSGQ_RSDK_MO",
                ecId + ":" + apId);
    }

    private void closeMsgQ() throws Exception {
        // Rebuilds the same E1_a1-style key and topic as initMsgQ, so ecId and apId must still
        // hold this session's values.
        rmq.unsubscribe(this.ecId + "_" + this.apId, "MSGQ_RSDK_MO");
        rmq.stop();
    }

    private SubmitRsp doSubmit(String baseUrl, SubmitReq req) throws Exception {
        String url = MixUtil.mergeUrl(baseUrl, "/sms/submit");
        CloseableHttpResponse resp = null;
        try {
            String reqText = JsonUtil.toJsonString(req);
            // Flow control is charged with the batch's number count before the request is logged
            // or sent.
            this.flowControler.control(req.getMobiles().size());
            logger.info("submitreq\t{}", maskSecret(reqText, req.getSecretKey()));
            // The JSON is UTF-8 encoded and sent as a Base64 string body, labelled
            // application/json.
            String encode = Base64.encodeBase64String(reqText.getBytes("utf-8"));
            resp = HttpUtil.post(url, encode, ContentType.APPLICATION_JSON);
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                logger.error("submit to {} exception, code = {}", url, resp.getStatusLine().getStatusCode());
                // A non-200 status and a blank body both become exceptions, which reach SubmitTask
                // and give a CM:9999 receipt.
                throw new Exception();
            }
            String respText = HttpUtil.readHttpResponse(resp);
            if (StringUtils.isBlank(respText)) {
                logger.error("not found submitrsp data");
                throw new Exception();
            }
            logger.info("submitrsp\t{}", respText);
            return JsonUtil.fromJsonString(respText, SubmitRsp.class);
        } catch (Exception e) {
            logger.error("submit to {} exception, error = ", url, e);
            throw e;
        } finally {
            // The response is closed on every path, including the thrown ones.
            MixUtil.safeClose(resp);
        }
    }

    private LoginRsp doLogin(String baseUrl, LoginReq req) throws Exception {
        String url = MixUtil.mergeUrl(baseUrl, "/sms/login");
        CloseableHttpResponse resp = null;
        try {
            String reqText = JsonUtil.toJsonString(req);
            // Same encoding as doSubmit but without flow control; login checks the parsed
            // response.
            logger.info("loginreq\t{}", maskSecret(reqText, req.getSecretKey()));
            String encode = Base64.encodeBase64String(reqText.getBytes("utf-8"));
            resp = HttpUtil.post(url, encode, ContentType.APPLICATION_JSON);
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                logger.error("login to {} exception, code = {}", url, resp.getStatusLine().getStatusCode());
                throw new Exception();
            }
            String respText = HttpUtil.readHttpResponse(resp);
            if (StringUtils.isBlank(respText)) {
                logger.error("not found loginrsp data");
                throw new Exception();
            }
            logger.info("loginrsp\t{}", respText);
            return JsonUtil.fromJsonString(respText, LoginRsp.class);
        } catch (Exception e) {
            logger.error("login to {} exception, error = ", url, e);
            throw e;
        } finally {
            MixUtil.safeClose(resp);
        }
    }

    /**
     * Replaces every occurrence of the secret, so secret abc turns x=abc;y=abc into
     * x=******;y=******. An empty or null secret returns the text unchanged.
     */
    private static String maskSecret(String text, String secret) {
        if (StringUtils.isEmpty(secret)) {
            return text;
        }
        return StringUtils.replace(text, secret, "******");
    }

    private void processDeliver(ApDeliverReq m) {
        MoModel model = new MoModel();
        model.setAddSerial(m.getDeliver().getDestId());
        model.setMobile(m.getDeliver().getMobile());
        // msgTime is read as epoch milliseconds through new Date(long) and formatted as yyyy-MM-dd
        // HH:mm:ss.
        model.setSendTime(DateTimeUtil.getDate(new Date(m.getDeliver().getMsgTime()), "yyyy-MM-dd HH:mm:ss"));
        MsgFormat msgfmt = MsgFormat.parse(m.getDeliver().getMsgfmt());
        // The content bytes are decoded with the charset that MsgFormat parses from the message's
        // format field.
        model.setSmsContent(CharsetUtil.newString(m.getDeliver().getContent(), msgfmt.getCharset()));
        dvrLock.lock();
        try {
            // Capped by maxQueueSize rather than queueSize, so setQueueSize does not affect this
            // list; replies beyond the cap are dropped.
            if(deliverQueue.size()<maxQueueSize){
                deliverQueue.add(model);
            }
        } finally {
            dvrLock.unlock();
        }
    }

    private void processReport(ApReportReq m) {
        StatusReportModel model = new StatusReportModel();
        GwReportReq r = m.getReport();
        // Delivered reports show CM:0000; otherwise the gateway status is shown. In both cases the
        // error code is the gateway status.
        model.setReportStatus(r.isDeliverd() ? "CM:0000" : r.getStatus());
        model.setErrorCode(r.getStatus());
        model.setMobile(r.getMobile());
        // The submit's ApReqId ties this report to the receipts of the same send.
        model.setMsgGroup(m.getSubmitApReqId());
        model.setSubmitDate(r.getSubmitTime());
        model.setReceiveDate(r.getDoneTime());
        rptLock.lock();
        try {
            // Same fixed cap as deliverQueue; reports beyond it are dropped.
            if(rptQueue.size()<maxQueueSize){
                rptQueue.add(model);
            }
        } finally {
            rptLock.unlock();
        }
    }

    /**
     * Tests four known error codes in order; any other code maps to CM:9999.
     */
    private String parseSubmitStatus(String rspcod) {
        if (McMgwError.InvalidUsrOrPwd.becauseOf(rspcod)) {
            return McRptStatus.INVALID_USR_OR_PWD.getStatus();
        } else if (McMgwError.InvalidMessage.becauseOf(rspcod)) {
            return McRptStatus.INVALID_MESSAGE.getStatus();
        } else if (McMgwError.NO_SIGN_ID.becauseOf(rspcod)) {
            return McRptStatus.NO_SIGN_ID.getStatus();
        } else if (McMgwError.TOO_MANY_MOBILES.becauseOf(rspcod)) {
            return McRptStatus.TOO_MANY_MOBILES.getStatus();
        }
        return "CM:9999";
    }

    /**
     * Registered in initMsgQ. It routes each MQ message by class to processReport or
     * processDeliver and logs any other type.
     */
    private final class SDKMessageListener implements MsgListener {

        @Override
        public void msgReceived(Message m) {
            if (m instanceof ApReportReq) {
                processReport((ApReportReq) m);
            } else if (m instanceof ApDeliverReq) {
                processDeliver((ApDeliverReq) m);
            } else {
                logger.error("illegal message type {}", m.getMsgType());
            }
        }
    }

    /**
     * Demo: logs in, sends one message, then polls all three lists every two seconds without end.
     */
    public static void main(String[] args) throws Exception {
        ClientPlat2 client = getInstance();
        boolean logined = client.login(System.getProperty("sdk.url", "http://203.0.113.10:8089"), "sdk", "YOUR_PASSWORD", "集团03");
        logger.info("logined : {}", logined);
        if (!logined) return;
        client.sendDSMS(new String[] { "13900000000" }, "短信内容", "123",1, "YOUR_SIGN_ID",null,true);
        while (true) {
            // Each poll drains the lists, so anything logged here is not returned again.
            List<SubmitReportModel> submitReportList = client.getSubmitReport();
            List<StatusReportModel> statusReportList = client.getReport();
            List<MoModel> moList = client.getMO();
            logger.info("subReport : {} ,report : {},mo :{}",submitReportList,statusReportList,moList);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.error( "error");
            }
        }

    }
}
