package com.selrilin.sdk.manager;

import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.CMContactListener;
import com.selrilin.sdk.utils.SdkUtils;

/**
 * sdk对外接口汇总
 */

public class CMIMHelper {

    /**
     * 获取账号操作管理器
     * @return CMAccountManager
     */
    public static CMAccountManager getCmAccountManager() {
        return CMAccountManager.getInstance();
    }

    /**
     * 获取联系人管理器
     * @return CMContactManager
     */
    public static CMContactManager getCmContactManager() {
        return CMContactManager.getInstance();
    }

    /**
     * 获取群操作管理器
     * @return CMGroupManager
     */
    public static CMGroupManager getCmGroupManager() {
        // Returns the shared group manager. It binds to the connection present when it is first
        // created, until destroy clears it.
        return CMGroupManager.getInstance();
    }

    /**
     * 获取消息管理器
     * @return CMMessageManager
     */
    public static CMMessageManager getCmMessageManager() {
        return CMMessageManager.getInstance();
    }

    /**
     * 重置重连的尝试次数
     */
    public static void resetAttempts() {
        // Smack 4.0.7's ReconnectionManager counts the attempts of each reconnection from zero,
        // so there is no count left to reset.
    }

    /**
     * 添加联系人监听和消息监听
     *
     * @param contactListener    联系人变化监听接口
     * @param messageListener 聊天监听接口
     */
    public static void addListeners(CMContactListener contactListener,
                                    CMChatListener.CMMessageReceivedCallBack messageListener) {
        // Registration is delegated to SdkUtils. This only adds the two listeners; it does not
        // remove earlier ones.
        SdkUtils.addListeners(contactListener, messageListener);
    }

    /**
     * 获取历史消息管理器
     * @return HistoryMessageManager
     */
    public static HistoryMessageManager getHistoryMessageManager() {
        return HistoryMessageManager.getInstance();
    }
}
