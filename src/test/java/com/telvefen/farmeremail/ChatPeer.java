package com.telvefen.farmeremail;

import android.content.Context;

import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatListener;
import com.telvefen.farmeremail.config.AppConfig;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The second user of the app in this JVM: the app's chat SDK keeps one connection per class loader, so this
 * class, the SDK and Smack are loaded once more by a loader of their own (start), and this drives that SDK.
 * The test reads what it got from events ("callbackName arg ..."), which holds only JDK types.
 */
public final class ChatPeer {
    public final List<String> events = new CopyOnWriteArrayList<String>();

    /** Loads a ChatPeer in a class loader of its own and logs userId in; returns it (call its methods by reflection). */
    static Object start(Context context, String userId) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (path.contains("smack") || path.endsWith("classes")) {
                urls.add(new File(path).toURI().toURL());
            }
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ChatPeer.class.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.selrilin.") && !name.startsWith("org.jivesoftware.") && !name.startsWith(ChatPeer.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                Class<?> c = findLoadedClass(name);
                return c != null ? c : findClass(name);
            }
        };
        Thread.currentThread().setContextClassLoader(loader);
        return loader.loadClass(ChatPeer.class.getName()).getConstructor(Context.class, String.class).newInstance(context, userId);
    }

    public ChatPeer(Context context, String userId) {
        CMIMHelper.getCmAccountManager().init(context, AppConfig.IM_APP_KEY);
        CMIMHelper.getCmAccountManager().doLogin(userId, AppConfig.IM_PASSWORD, record(CMChatListener.OnCMListener.class, "login"));
        await("login onSuccess", 15000);
        CMIMHelper.addListeners(null, record(CMChatListener.CMMessageReceivedCallBack.class, ""));
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type, final String prefix) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : prefix;
                }
                StringBuilder sb = new StringBuilder(prefix.isEmpty() ? m.getName() : prefix + " " + m.getName());
                for (Object o : args == null ? new Object[0] : args) {
                    sb.append(' ').append(o instanceof CMMessage ? describe((CMMessage) o) : String.valueOf(o));
                }
                events.add(sb.toString());
                return null;
            }
        });
    }

    private static String describe(CMMessage m) {
        return "from=" + m.getFrom() + " to=" + m.getTo() + " guid=" + m.getGuid() + " body=" + (m.getMessageBody() == null ? null : m.getMessageBody().getClass().getSimpleName() + ":" + m.getMessageBody().getContent())
                + (m.getGroupInfo() == null ? "" : " group=" + m.getGroupInfo().getGroupId());
    }

    /** Waits for an event that contains the text, and returns it. */
    public String await(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String e : events) {
                if (e.contains(text)) {
                    return e;
                }
            }
            Screens.settle(100);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no \"" + text + "\" in " + events);
    }

    public void send(String to, String text, int chatType) {
        CMIMHelper.getCmMessageManager().sendMessage(new CMMessage(chatType, to, new TextMessageBody(text)), new CMChatListener.CMCallBack() {
            public void onError(CMMessage message, String error) {
                events.add("send onError " + error);
            }

            public void onProgress(CMMessage message, int progress) {
            }

            public void onSuccess(CMMessage message) {
                events.add("send onSuccess " + describe(message));
            }
        });
    }

    public void logout() {
        CMIMHelper.getCmAccountManager().doLogOut();
    }
}
