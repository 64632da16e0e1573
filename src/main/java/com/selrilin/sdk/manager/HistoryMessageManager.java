/*
 * Fetches one-to-one and group chat history, and read receipts, from an HTTP history server. The
 * public entry points check their input, build a JSON body that includes the current user's name
 * (taken from SdkUtils.myJid), and post it through a small HttpPostTask subclass. That subclass's
 * onPostExecute parses the reply and reports through the matching callback interface. History
 * replies are a JSON array of message XML strings that are turned into CMMessage objects. Receipt
 * replies are parsed as XMPP messages, keeping the highest "readed" guid for each sender. The
 * single instance is obtained through getInstance.
 */
package com.selrilin.sdk.manager;

import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.MessageHistory;
import com.selrilin.sdk.extentions.DeliveryReceiptWithGuid;
import com.selrilin.sdk.utils.CMChatConstant;
import com.selrilin.sdk.utils.HttpPostTask;
import com.selrilin.sdk.utils.MessageParserUtils;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HistoryMessageManager {
    /**
     * Error code passed to both callback types when the reply body cannot be parsed, always with
     * -1 as the response value. It is separate from the CMChatConstant codes that history requests
     * use for a bad count or a non-200 status.
     */
    public static int ERROR_DATA_RESOLVE = 1;
    /**
     * Passed by RequestAckMessage when the HTTP status is not 200, together with that status.
     */
    public static int ERROR_RESPONSE = 0;

    private static HistoryMessageManager hisMsgManger;
    private static final int MAXNUMBERS = 10;
    private static final int DEFAULTNUMBERS = 100;
    MyLogger logger = MyLogger.getLogger("HistoryMessageManager");

    private HistoryMessageManager() {
    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both passed the first check from each building an instance. Because it is protected,
     * callers outside this package cannot reach it.
     */
    protected static HistoryMessageManager getInstance() {
        if(hisMsgManger == null) {
            synchronized (HistoryMessageManager.class) {
                if (hisMsgManger == null) {
                    hisMsgManger = new HistoryMessageManager();
                }
            }
        }

        return hisMsgManger;
    }

    /**
     * One-to-one history. A null history, target or callback throws NullPointerException, and a
     * target rejected by SdkUtils.checkUserName throws IllegalArgumentException. Otherwise it
     * delegates with type 0, which sends the target under the "to" key.
     */
    public void getChatMessages(MessageHistory history, HistoryMessageCallback callback) {
        if (history == null || history.getTargetUserName() == null || callback == null) {
            throw new NullPointerException();
        }

        if(!SdkUtils.checkUserName(history.getTargetUserName())){
            throw new IllegalArgumentException("targetUserName illegal");
        }

        getHistoryMessage(0, history, callback);
    }

    /**
     * Group history. The target is only required to be non-blank after trimming, not to pass
     * checkUserName. Type 1 sends it under the "group" key.
     */
    public void getGroupChatMessages(MessageHistory history, HistoryMessageCallback callback) {
        if (history == null || history.getTargetUserName() == null || callback == null) {
            throw new NullPointerException();
        }

        if(TextUtils.isEmpty(history.getTargetUserName().trim())){
            throw new IllegalArgumentException("targetUserName illegal");
        }

        getHistoryMessage(1, history, callback);
    }

    /**
     * Requests read receipts for the current user. A null userName leaves out "to", while a
     * non-null one must pass checkUserName (otherwise IllegalArgumentException is thrown before
     * any request) and is converted with getStringWithAppkey. A JSONException is only printed and
     * the callback is never called.
     */
    public void getAckMessages(String userName, AckMessageCallback callback) {
        if (callback == null) {
            throw new NullPointerException();
        }

        // Splits the JID on "@" plus the service name and keeps the first piece. For example,
        // "alice@svc/res" with service "svc" gives "alice".
        String myName = SdkUtils.myJid.split("@" + ServerConfig.xmppServiceName)[0];
        // Passes -1 for the receipt address, whereas history requests pass their type 0 or 1.
        String url = ServerConfig.getHistoryServerAddress(-1);
        RequestAckMessage req = new RequestAckMessage(callback);
        JSONObject json = new JSONObject();
        try {
            json.put("from", myName);
            if(userName != null) {
                if (SdkUtils.checkUserName(userName)) {
                    userName = SdkUtils.getStringWithAppkey(userName);
                } else {
                    throw new IllegalArgumentException(userName + "，输入用户名不合法");
                }
                json.put("to", userName);
            }
            req.addJsonEntity(json.toString());
            req.addHeadValuePair("Content-Type", "application/json");
            logger.i("url:" + url + "," + json.toString());
            // When the configured address is empty, nothing is sent and the callback is never
            // called.
            if (!TextUtils.isEmpty(url))
                req.execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by both history entry points. A count of zero or less is reported as
     * Error(ERROR_MSG_HISTORY_COUNT_ILLEGAL, -1) with no request sent. For example, type 0 with
     * begin 5, no end, count 20 and not inverse posts
     * {"to":target,"from":me,"begin":5,"limit":20,"direction":"0"}.
     */
    private void getHistoryMessage(int type, MessageHistory history, HistoryMessageCallback callback) {
        String targetUserName = history.getTargetUserName();
        targetUserName = SdkUtils.getStringWithAppkey(targetUserName);
        if(history.getCount()<=0){
            callback.Error(CMChatConstant.ErrorCode.ERROR_MSG_HISTORY_COUNT_ILLEGAL, -1);
            return;
        }
        String myName = SdkUtils.myJid.split("@" + ServerConfig.xmppServiceName)[0];
        RequestHistoryMsg req = new RequestHistoryMsg(callback);
        String url = ServerConfig.getHistoryServerAddress(type);
        JSONObject json = new JSONObject();
        try {
            if (type == 0)
                json.put("to", targetUserName);
            else if (type == 1)
                json.put("group", targetUserName);

            json.put("from", myName);
            // A guid of zero or less means no bound, so the begin or end key is left out.
            if (history.getBeginGuid() > 0){
                json.put("begin", history.getBeginGuid());
            }
            if (history.getEndGuid() > 0){
                json.put("end", history.getEndGuid());
            }
            json.put("limit", history.getCount());
            // 消息排序规则
            json.put("direction", history.isInverse() ? "1" : "0");
            // The key is sent only when include is true. False omits it rather than sending "0".
            if(history.isInclude()){
                json.put("includebegin", "1");
            }
            req.addJsonEntity(json.toString());
            req.addHeadValuePair("Content-Type", "application/json");
            logger.i("url:" + url + "," + json.toString());
            if (!TextUtils.isEmpty(url))
                req.execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous history request whose onPostExecute turns the server reply into exactly one
     * callback outcome.
     */
    class RequestHistoryMsg extends HttpPostTask {
        private HistoryMessageCallback callback;


        public RequestHistoryMsg(HistoryMessageCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(String buffer) {
            super.onPostExecute(buffer);
            logger.i("getResponseCode():" + getResponseCode() + ",返回结果：" + buffer);
            // A non-200 status gives Error with the status as the second argument. An exact "[]"
            // body means there is nothing more to fetch and gives RequestedAll.
            if (getResponseCode() != 200) {
                callback.Error(CMChatConstant.ErrorCode.ERROR_MSG_HISTORY_RESPONSECODE_NOT_OK, getResponseCode());
            } else if (getResponseCode() == 200 && buffer.equals("[]")) {
                callback.RequestedAll();
            } else {
                // Each array element is a message XML string. Elements for which resovleMessageXML
                // returns null are dropped, so an array where every element fails gives
                // RequestedAll, not Error. Any exception, such as a non-JSON body, gives
                // Error(ERROR_DATA_RESOLVE, -1).
                List<CMMessage> list = new ArrayList<CMMessage>();
                try {
                    JSONArray array = new JSONArray(buffer);
                    for (int i = 0; i < array.length(); i++) {
                        CMMessage message = MessageParserUtils.resovleMessageXML(array.get(i).toString());
                        if (message != null) {
                            list.add(message);
                        }
                    }

                    if (list.size() > 0) {
                        callback.Success(list);
                    } else {
                        callback.RequestedAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.Error(ERROR_DATA_RESOLVE, -1);
                }
            }
        }

    }

    /**
     * Asynchronous receipt request that builds a map from sender address to the highest read guid.
     */
    class RequestAckMessage extends HttpPostTask {
        private AckMessageCallback callback;

        public RequestAckMessage(AckMessageCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(String buffer) {
            super.onPostExecute(buffer);
            logger.i("返回结果：" + buffer + ",响应码：" + getResponseCode());
            if (getResponseCode() != 200) {
                callback.Error(ERROR_RESPONSE, getResponseCode());
            } else {
                // The LinkedHashMap keeps senders in the order they first appear in the reply.
                // Later updates to an existing sender do not move it.
                HashMap<String, Long> msgMaxId = new LinkedHashMap<String, Long>();
                try {
                    JSONArray array = new JSONArray(buffer);
                    // An empty array is a success with an empty map, not an error.
                    if(array.length() <= 0){
                        callback.Success(msgMaxId);
                        return ;
                    }

                    try {
                        for(int i = 0;i < array.length();i ++){
                            // Builds a fresh namespace-aware parser for each array element and
                            // walks every event until the end of the document.
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            XmlPullParser xpp = factory.newPullParser();
                            xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
                            xpp.setInput(new StringReader(array.get(i).toString()));
                            int xmlEventType = xpp.getEventType();
                            while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                                // Each message start tag is parsed into a packet. Its sender key
                                // comes from SdkUtils.getAddressFromString(from, false).
                                if (xmlEventType == XmlPullParser.START_TAG && xpp.getName().equals("message")) {
                                    Message packet = PacketParserUtils.parseMessage(xpp);
                                    String userName = SdkUtils.getAddressFromString(packet.getFrom(), false);
                                    DeliveryReceiptWithGuid msgReceived = (DeliveryReceiptWithGuid) packet.getExtension("received", "urn:xmpp:receipts");
                                    // Only receipts of type "readed" count. For each sender the
                                    // largest guid wins, so guids 12, 30 and then 25 leave 30.
                                    if (msgReceived.getReceiptType().equals("readed")) {
                                        if (msgMaxId.get(userName) == null || msgMaxId.get(userName) < new Long(msgReceived.getGuid())) {
                                            msgMaxId.put(userName, new Long(msgReceived.getGuid()));
                                        }
                                    }
                                }

                                xmlEventType = xpp.next();
                            }


                        }

                        // Reached only after every element has parsed. Any exception inside the
                        // loop instead ends the whole batch with Error(ERROR_DATA_RESOLVE, -1),
                        // and entries already collected are not delivered.
                        callback.Success(msgMaxId);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.Error(ERROR_DATA_RESOLVE, -1);
                    }

                } catch (JSONException e) {
                    // Reached when the body is not a JSON array at all.
                    e.printStackTrace();
                    callback.Error(ERROR_DATA_RESOLVE, -1);
                }
            }
        }
    }

    /**
     * History outcome. Success receives at least one parsed message, RequestedAll signals that
     * none were returned, and Error carries a code plus the HTTP status or -1.
     */
    public interface HistoryMessageCallback {
        void Success(List<CMMessage> list);

        void RequestedAll();

        void Error(int errorCode, int response);
    }

    /**
     * Receipt outcome. Success receives the sender-to-highest-read-guid map, which may be empty,
     * and Error carries a code plus the HTTP status or -1.
     */
    public interface AckMessageCallback {
        void Success(HashMap<String, Long> msgMaxId);

        void Error(int errorCode, int response);
    }


}
