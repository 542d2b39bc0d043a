/*
 * Application subclass that keeps a registry of Handlers so any code holding the application can
 * broadcast a message to them. Handlers are keyed by their class name: registering adds one,
 * unregistering removes it, and setHandlerCallBackInfo sends the same what and bundle to every
 * registered handler.
 */
package com.ixvitra.zdshsh.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beanu.arad.AradApplication;
import com.beanu.arad.AradApplicationConfig;

import java.util.HashMap;
import java.util.Iterator;

public class MyApplication extends AradApplication {
	private HashMap<String, Handler> mHandlerHashMap = null;
	
	@Override
	protected AradApplicationConfig appConfig() {
		// A default AradApplicationConfig with no extra settings.
		AradApplicationConfig config = new AradApplicationConfig();
		
		return config;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * 注册Handler
	 * @param handler
	 */
	public synchronized void registerHandlerCallBack(Handler handler) {
		if (mHandlerHashMap == null) {
			mHandlerHashMap = new HashMap<String, Handler>();
		}

		try {
			if (handler != null) {
				String HandlerRegiest = handler.getClass().getName();
				// Only the first handler of a given class is kept. Example: two instances of the
				// same Handler subclass leave only the first registered.
				if (mHandlerHashMap != null
					&& mHandlerHashMap.get(HandlerRegiest) == null) {
					mHandlerHashMap.put(HandlerRegiest, handler);
				}
			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * 取消注册handler 
	 * @param handler
	 */
	public void unRegisterHandlerCallBack(Handler handler) {
		try {
			if (handler != null && mHandlerHashMap != null) {
				// Removal is by class name, so any instance of the class removes the one that was
				// registered.
				String handlerUnRegister = handler.getClass().getName();
				if (handlerUnRegister != null) {
					mHandlerHashMap.remove(handlerUnRegister);
				}
			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * 向注册的handler发送消息
	 * @param what
	 * @param bundle
	 */
	public void setHandlerCallBackInfo(int what, Bundle bundle) {
		if (mHandlerHashMap != null) {
			Iterator<?> iter = mHandlerHashMap.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				// A fresh Message is obtained for each handler because a Message can be sent only
				// once, while the same Bundle is shared by all of them.
				Message message = Message.obtain();
				message.what = what;
				message.setData(bundle);
				mHandlerHashMap.get(key).sendMessage(message);
			}
		}
	}
}
