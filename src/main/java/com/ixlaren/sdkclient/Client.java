/*
 * Provides a single SMS client that logs in through a gateway's /sms/login endpoint and then
 * forwards sending and report polling to a ClientPlat2 instance. doLogin posts the login request
 * as Base64-encoded JSON and parses the reply. The reply's sysflag sets usePlat2, and its url
 * becomes platurl, which goes to the chosen delegate's login. The logined, usePlat2 and platurl
 * fields persist across calls, and login and logout lock on the instance. Call login before the
 * send and report methods; logout clears the flag so that login runs again.
 */
package com.ixlaren.sdkclient;

import com.alibaba.fastjson.JSONArray;
import com.ixlaren.model.MoModel;
import com.ixlaren.model.StatusReportModel;
import com.ixlaren.model.SubmitReportModel;
import com.umpay.ixlaren.sdk.compat.transport.http.HttpUtil;
import com.umpay.ixlaren.sdk.compat.util.JsonUtil;
import com.umpay.ixlaren.sdk.compat.util.MixUtil;
import com.umpay.ixlaren.sdk.message.LoginReq;
import com.umpay.ixlaren.sdk.message.MgcLoginRsp;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @desd 短信统一客户端, 支持连接urm短信平台 和 一平台
 * 
 */
public class Client {
    private static final Logger logger = LoggerFactory.getLogger(Client.class);
    /**
     * Set only when the delegate's login returns true and cleared by logout, so a repeated login
     * call returns true without contacting the server.
     */
    private AtomicBoolean logined = new AtomicBoolean(false);
    private ClientPlat2 clientPlat2 = ClientPlat2.getInstance();
    /**
     * 一平台 is served by the same client class, so both fields hold the one ClientPlat2.
     */
    private ClientPlat2 clientPlat1 = ClientPlat2.getInstance();
    /**
     * Defaults to true, so before any successful login every call goes to clientPlat2; only a
     * successful reply with sysflag "firPlat" makes it false.
     */
    private boolean usePlat2 = true;
    /**
     * Holds the address from the last successful login reply; a failed reply leaves the earlier
     * value untouched.
     */
    private String platurl;
    /**
     * The holder class is initialised on the first call, so the single Client is created lazily,
     * and JVM class initialisation creates it exactly once.
     */
    public static final Client getInstance() {
        return InstanceHolder.instance;
    }
    
    private static final class InstanceHolder {
        public static final Client instance = new Client();
    }

    /**
     * Private, so getInstance is the only way to obtain a Client.
     */
    private Client() {
    }
    /**
     * <pre>
     * 自动根据用户短信平台类型连接
     * urm 使用   clientPlat2
     * 一平台   使用   clientPlat1
     * @param url             SDK服务地址,由云MAS平台分配
     * @param userAccount     用户账号，由云MAS平台分配 
     * @param password        密码 ,由云MAS平台分配
     * @param ecname          企业名称
     * </pre>
     */
    public boolean login(String url, String userAccount, String password, String ecname) {
        // The check of logined and the login that follows happen under one lock, so two concurrent
        // callers cannot both log in.
        synchronized (this) {
            if (logined.get()) {
                logger.error("user lgoined already");
                return true;
            }
            try {
                LoginReq req = new LoginReq();
                req.setApId(userAccount);
                req.setSecretKey(password);
                req.setEcName(ecname);
                // doLogin throws on a non-200 status or a blank body, which goes to the catch
                // below and returns false.
                MgcLoginRsp rsp = doLogin(url, req);
                // If the reply is not a success, usePlat2 and platurl keep their earlier values
                // and neither delegate login runs, so loginResult stays false.
                if (rsp.isSuccess()){
                    // Only the exact string "firPlat" selects the first platform; any other
                    // sysflag, including null, selects clientPlat2.
                    if("firPlat".equals(rsp.getSysflag())){//一平台
                        usePlat2 = false;
                    }else{
                        
                        usePlat2 = true;
                    }
                    platurl = rsp.getUrl();
                }
                boolean loginResult = false;
                if(usePlat2){//urm平台
                    if(clientPlat2!= null){//连接urm平台
                        if(rsp.isSuccess()){//登陆成功
                            loginResult = clientPlat2.login(platurl, userAccount, password, ecname);
                        }
                    }else{
                        logger.error("clientPlat2 is not init");
                    }
                }else{//一平台
                    if(clientPlat1!= null){//连接一平台平台
                        if(rsp.isSuccess()){//登陆成功
                            loginResult = clientPlat1.login(platurl, userAccount, password, ecname);
                        }
                    }else{
                        logger.error("clientPlat1 is not init");
                    }
                }
                // A failed attempt leaves logined false, so a later call can retry.
                if (loginResult) {
                    logined.set(true);
                }
                return loginResult;
            } catch (Exception e) {
                // Any exception from doLogin or the delegate is logged and reported as false,
                // leaving logined unchanged.
                logger.error("", e);
                return false;
            }
        }
    }
    /**
     * <pre>
     * 用户注销,释放资源。
     * 如果无需再使用，请调用此方法释放资源
     * </pre>
     */
    public void logout() {
        synchronized (this) {
            // Cleared before the delegate logout, so the next login call contacts the server
            // again.
            logined.set(false);
            if(usePlat2){//urm平台
                clientPlat2.logout();
            }else{
                if(clientPlat1!= null){
                    clientPlat1.logout();
                }
            }
        }
    }

    /**
     * <pre>
     * 发送短信。
     * </pre>
     * 
     * @param mobiles        手机号码。
     * @param smsContent     发送短信内容。
     * @param addSerial      扩展码。
     * @param smsPriority    1-5,数字越高优先级约高
     * @param sign           签名编码。
     * @param msgGroup       不用则传null。
     * @param isMo           是否需要mo。
     * 
     * @return 发送结果
     */
    public int sendDSMS(String mobiles[], String smsContent, String addSerial, int smsPriority, String sign, String msgGroup,
            boolean isMo) {
        // The delegate is chosen by usePlat2 at the time of the call, and its return value is
        // passed back unchanged.
        if(usePlat2){//urm平台
            return clientPlat2.sendDSMS(mobiles, smsContent, addSerial, smsPriority, sign, msgGroup, isMo);
        }else{
            return clientPlat1.sendDSMS(mobiles, smsContent, addSerial, smsPriority, sign, msgGroup, isMo);
        }
    }
    /**
     * <pre>
     * 发送模板短信。
     * </pre>
     * 
     * @param mobiles        手机号码。
     * @param tempID         模板编号。
     * @param params         模板参数。
     * @param addSerial      扩展码。
     * @param smsPriority    1-5,数字越高优先级约高
     * @param sign           签名编码。
     * @param msgGroup       不用则传null。
     * 
     * @return 发送结果
     */
    public int sendTSMS(String mobiles[], String tempID,String[] params, String addSerial, int smsPriority, String sign, String msgGroup) {
        // Routed the same way as sendDSMS; tempID and params are passed through untouched.
        if(usePlat2){//urm平台
            return clientPlat2.sendTSMS(mobiles, tempID, params,addSerial, smsPriority, sign, msgGroup);
        }else{
            return clientPlat1.sendTSMS(mobiles,tempID,params,addSerial, smsPriority, sign, msgGroup);
        }
    }

    /**
     * <pre>
     * 处理提交报告,每次过来一批,调用一次此接口就可以获取本批次所有成功失败的信息
     * </pre>
     * 
     * @return 提交返回报告
     */
    public List<SubmitReportModel> getSubmitReport(){
        // Returns the delegate's list directly; main calls size() on it, so it expects a non-null
        // list.
        if(usePlat2){//urm平台
            return clientPlat2.getSubmitReport();
        }else{
            return clientPlat1.getSubmitReport();
        }
    }

    /**
     * <pre>
     * 读取状态报告.
     * </pre>
     * 
     * @return 状态报告返回列表。
     */
    public List<StatusReportModel> getReport(){
        if(usePlat2){//urm平台
            return clientPlat2.getReport();
        }else{
            return clientPlat1.getReport();
        }
    }

    /**
     * <pre>
     * 读取上行短信(下级发送给上级的短信).
     * </pre>
     * 
     * @return 上行短信列表.
     */
    public List<MoModel> getMO(){
        if(usePlat2){//urm平台
            return clientPlat2.getMO();
        }else{
            return clientPlat1.getMO();
        }
    }
    
    
    /**
     * Joins "/sms/login" onto baseUrl, turns req into JSON, and posts the Base64 form of its UTF-8
     * bytes as the body with an application/json content type.
     */
    private MgcLoginRsp doLogin(String baseUrl, LoginReq req) throws Exception {
        String url = MixUtil.mergeUrl(baseUrl, "/sms/login");
        CloseableHttpResponse resp = null;
        try {
            String reqText = JsonUtil.toJsonString(req);
            String encode = Base64.encodeBase64String(reqText.getBytes("utf-8"));
            // the request body carries the secret key, so only the target is logged
            logger.info("loginreq\t{}", url);
            resp = HttpUtil.post(url, encode, ContentType.APPLICATION_JSON);
            // Any status other than 200 throws a plain Exception, which the catch below logs again
            // and rethrows to login.
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                logger.error("login to {} exception, code = {}", url, resp.getStatusLine().getStatusCode());
                throw new Exception();
            }
            String respText = HttpUtil.readHttpResponse(resp);
            // A null, empty or whitespace-only body counts as failure, just like a bad status.
            if (StringUtils.isBlank(respText)) {
                logger.error("not found loginrsp data");
                throw new Exception();
            }
            logger.info("loginrsp\t{}", respText);
            return JsonUtil.fromJsonString(respText, MgcLoginRsp.class);
        } catch (Exception e) {
            logger.error("login to {} exception, error = ", url, e);
            throw e;
        } finally {
            // Runs after success and after every exception, so the response is handed to safeClose
            // on every path.
            MixUtil.safeClose(resp);
        }
    }

    
    
    /*功能测试*/
    public static void main(String[] args) throws Exception{
        // Demonstrates the call order: log in, send one message, then poll submit reports every
        // two seconds indefinitely.
        List<SubmitReportModel> submitReportList;//提交报告
        // Setting the sdk.url system property overrides the default gateway address.
        String  loginUrl  = System.getProperty("sdk.url", "http://203.0.113.10:15000");//短信连接地址
        String  account   = "demo-user";//用户账号
        String passwd     = "YOUR_PASSWORD";
        String  ecname     = "demo-ec";
        
        Client client = Client.getInstance();
        
        boolean logined = client.login(loginUrl,account,passwd,ecname); //用户登录
        
        logger.info("logined : {}",logined);
        
        // Returns before sending anything when login fails.
        if(!logined){
            return;
        }
        String mobiles[] = null;
        
        mobiles       = new String[1];
        mobiles[0]   = "13800000000";
        String shortMsg = "短信内容";//短信内容
        int smsPriority = 1;
        boolean isMo = true;//是否需要mo。
        // Uses "123" as the extension code and null for msgGroup, and ignores the int result.
        client.sendDSMS(mobiles, shortMsg, "123", smsPriority, "YOUR_SIGN", null, isMo);//差异化普通短信
        // The loop has no exit; only the first report of each non-empty batch is printed.
        while (true) {
            //获取提交报告
            submitReportList = client.getSubmitReport();
            if(submitReportList.size()>0){
                System.out.println(JSONArray.toJSON(submitReportList.get(0)));
            }
            try {
                // An interrupt is only logged, and polling continues.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                logger.error("error");
            }
        }
    }
}
