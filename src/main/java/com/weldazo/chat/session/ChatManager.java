package com.weldazo.chat.session;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;

import com.weldazo.chat.core.model.CustomerService;
import com.weldazo.chat.core.db.ChatDatabase;
import com.weldazo.chat.core.net.EventBus;
import com.weldazo.chat.core.net.task.VoiceTask;
import com.weldazo.chat.core.net.task.VoiceTaskListener;
import com.weldazo.chat.core.net.task.command.AccountCommand;
import com.weldazo.chat.core.net.task.command.BindAccountCommand;
import com.weldazo.chat.core.net.task.command.ChatCommand;
import com.weldazo.chat.core.protocol.MessageEvent;
import com.weldazo.chat.core.protocol.MessageEventListener;
import com.weldazo.chat.core.protocol.packet.ClosePacket;
import com.weldazo.chat.core.protocol.packet.Packet;
import com.weldazo.chat.core.protocol.packet.ReplyPacket;
import com.weldazo.chat.core.util.Logger;
import com.weldazo.chat.core.session.event.EventListener;
import com.weldazo.chat.core.session.status.ChatCommandType;
import com.weldazo.chat.core.session.status.ChatError;
import com.weldazo.chat.core.session.status.ChatState;
import com.weldazo.chat.core.session.status.ChatStatusListener;
import com.weldazo.chat.core.session.conversation.SessionFactory;
import com.weldazo.chat.core.session.conversation.SessionManager;
import com.weldazo.chat.core.session.conversation.ChatSession;
import com.weldazo.chat.core.session.conversation.VoiceError;
import com.weldazo.chat.core.session.conversation.VoiceListener;
import com.weldazo.chat.core.session.conversation.message.ChatMessage;
import com.weldazo.chat.core.session.conversation.message.ErrorMessage;
import com.weldazo.chat.core.session.conversation.message.VoiceMessage;
import com.weldazo.cssdk.main.CSService;
import com.weldazo.cssdk.main.IUnReadMessageListener;
import com.weldazo.cssdk.main.exception.CSException;
import com.weldazo.cssdk.ui.ClientChatActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 聊天管理器，负责限管理消息、会话接口、发送消息的提示处理、界面处理
 *
 * 包括 ClientChatActivity  ⇔ CustomerService 操作层和数据层（数据库）
 */
public class ChatManager implements ChatService {
	/**
	 * 内存中的消息缓存
	 */
	private List<ChatMessage> messages = new Vector<ChatMessage>();

	private List<IUnReadMessageListener> unReadListeners = new Vector<IUnReadMessageListener>();
	/**
	 * 消息变化的监听类
	 */
	private ChatEventHandler chatListener = new ChatEventHandler();
	/**
	 * 会话缓存
	 */
	private HashMap<Long, CustomerService> sessions = new HashMap<Long, CustomerService>();
	/**
	 * 是否处理 chatting 状态
	 */
	private boolean chatting = false;
	private Handler handler;
	private boolean visible = false;

	ChatManager() {
		handler = CSService.handler;
		addVoiceListener(chatListener);
		addStatusListener(chatListener);
	}

	@Override
	public void setUsername(String username) throws CSException {
		ChatWindow.saveUsername(ChatWindow.getContext(), username);
	}

	@Override
	public boolean isOnline() {
		return ChatState.currentState == 3;
	}

	@Override
	public void addStatusListener(ChatStatusListener listener) {
		ChatServiceImpl.getInstance().addStatusListener(listener);
	}

	@Override
	public void removeStatusListener(ChatStatusListener listener) {
		ChatServiceImpl.getInstance().removeStatusListener(listener);
	}

	/**
	 * 在发送信息前，检测是否建立会话
	 * 若在线，则重新连接会话
	 */
	@Override
	public boolean ensureSession(Context context, String tag) {
		SessionManager instance = SessionManager.getInstance();
		ChatSession session = instance.getCurrentSession();
		if (session == null) {
			if (isOnline()) {
				// 显示 “连接客服” 窗口并发送 tag
				new ConnectingDialogListener(context,tag);
			}
			return false;
		}
		return true;
	}

	/**
	 * 发送信息
	 */
	@Override
	public ChatMessage sendText(String text) {
		ChatMessage message = ChatServiceImpl.getInstance().sendText(text);
		ChatDatabase.getInstance().saveMessage(message);
		message.setSent(true);
		messages.add(message);
		return message;
	}
	/**
	 * 发送信息
	 */
	@Override
	public ChatMessage sendImage(byte[] imageBitmap, boolean isBig, String resUrl, String localpath) {
		ChatMessage message = ChatServiceImpl.getInstance().sendImage(imageBitmap, isBig, resUrl, localpath);
		ChatDatabase.getInstance().saveMessage(message);
		message.setSent(true);
		messages.add(message);
		return message;
	}

	@Override
	public boolean isVoiceRecording() {
		return ChatServiceImpl.getInstance().isRecording();
	}
	@Override
	public boolean isVoicePlaying() {
		return ChatServiceImpl.getInstance().isPlaying();
	}

	@Override
	public void addVoiceListener(VoiceListener listener) {
		ChatServiceImpl.getInstance().addVoiceListener(listener);
	}

	@Override
	public boolean removeVoiceListener(VoiceListener listener) {
		return ChatServiceImpl.getInstance().removeVoiceListener(listener);
	}

	@Override
	public void sendVoice(File voiceFile, boolean append) {
		ChatServiceImpl.getInstance().sendVoice(voiceFile,append);
	}

	@Override
	public void cancelVoice() {
		ChatServiceImpl.getInstance().cancelVoice();
	}

	@Override
	public void addEventListener(EventListener listener) {
		ChatServiceImpl.getInstance().addEventListener(listener);
	}

	// 从数据库加载消息列表
	@Override
	public List<ChatMessage> loadMessages(boolean append, int[] outWrapper, int getcount) {
		List<ChatMessage> list = this.messages;
		synchronized(list)
		{
			synchronized(ChatDatabase.getInstance())
			{
				if (!append) {
					list = messages;
					
				} else {
					long messageID = list.size() == 0 ? ChatDatabase.getInstance().getMessageCount() : list.get(0).getId();
					boolean older = list.size() == 0;
					Cursor cursor = ChatDatabase.getInstance().queryMessages(messageID, 15, older);
	
					int count = 0;
					while (getcount > 0 && cursor.moveToNext()) {
						try {
							list.add(0,ChatMessage.fromCursor(cursor));
							count++;
						} catch (Exception ex) {
							ex.printStackTrace();
							ErrorMessage err=new ErrorMessage();
							err.setContent("");
							list.add(0, err);
							count++;
						}
						getcount--;
					}
	
					outWrapper[0] = count;
					outWrapper[1] = cursor.getCount() - count;
					cursor.close();
				}
			}
		}
		return list;
	}

	private void clearMessages() {
		messages.clear();
	}

	// 进入 ClientChatActivity 时调用
	@Override
	public void startChat(final ClientChatActivity ctx) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ChatDatabase.getInstance().reload();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				notifyUnRead();
			}
		}).start();
		clearMessages();
		chatListener.setActivity(ctx);
		chatting = true;
	}

	// 退出 ClientChatActivity 时调用
	@Override
	public void stopChat(ClientChatActivity ctx) {
		ChatUi.getInstance().clearNotifications();
		ChatUi.getInstance().resetWindow();
		chatListener.setActivity(null);
		clearMessages();
		SessionManager.getInstance().close();
		chatting = false;
	}

	@Override
	public void resetChat() {
		ChatServiceImpl.getInstance().reset();
	}

	@Override
	public VoiceTask downloadVoice(long csid, VoiceTaskListener listener) {
		if(csid==0)
			return null;
		else
			return ChatServiceImpl.getInstance().downloadVoice(csid,listener);
	}

	// 是否暂时退出 ClientChatActivity？
	@Override
	public boolean isChatting() {
		return chatting;
	}

	@Override
	public void shutdown() {
		ChatServiceImpl.getInstance().shutdown();
	}

	class ChatEventHandler implements ChatStatusListener, VoiceListener {
		private ClientChatActivity activity;
		private boolean pendingVoice = false;
		
		@Override
		public void onVoiceRecorded(VoiceMessage voiceMessage) {
			ChatDatabase.getInstance().saveVoice(voiceMessage);
			voiceMessage.setSent(true);
			messages.add(voiceMessage);
			pendingVoice = true;
		}

		@Override
		public void onVoiceSent(VoiceMessage voiceMessage, int lastDataSize, long duration) {
			ChatDatabase.getInstance().updateVoiceDuration(voiceMessage.getId(), duration);
			if (pendingVoice) {
				pendingVoice = false;
				if (activity != null) {
					activity.refreshToTail();
				}
			} else if (activity != null) {
				activity.refreshList();
			}
		}

		@Override
		public void onVoiceError(VoiceError error) {
		}

		@Override
		public void onVoiceCancelled(VoiceMessage voiceMessage) {
			if (activity != null) {
				activity.stopRecord();
				activity.refreshList();
			}
		}

		@Override
		public void onMessageResult(boolean success, ChatMessage message) {
		}

		@Override
		public void onMessageReceived(ChatMessage message) {
			if (activity != null) {
				message.setSent(true);
				message.setRead(true);
				ChatDatabase.getInstance().updateMessage(message.getId());
				messages.add(message);
				activity.refreshToTail();
			} else {
				notifyUnRead();
			}
		}

		@Override
		public void onVoiceUpdated(VoiceMessage voiceMessage) {
			if (activity != null) {
				activity.refreshList();
			}
		}

		@Override
		public void onVoiceFinished(VoiceMessage voiceMessage) {
			if (activity != null) {
				activity.refreshList();
			} else {
				notifyUnRead();
			}
		}

		@Override
		public void onSessionResult(boolean success, long sessionID) {
		}

		@Override
		public void onServiceResult(boolean success, boolean isRequest, long customerServiceID) {

		}

		// 走绑定帐号流程
		@Override
		public void onConnected() {
			final ChatCommand command = new ChatCommand(ChatCommandType.CONNECT);
			command.execute();

			AccountCommand getBindAccountcommand = new AccountCommand() {
				@Override
				public void onResult(int error) {
					String serviceBindAccount = this.getAccount();
					if(serviceBindAccount == null || serviceBindAccount.equals("")){
						if(CSService.bindAccount != null && !CSService.bindAccount.equals("")){
							BindAccountCommand bindAccountCommand = new BindAccountCommand(){
								@Override
								public void onResult(int error) {
									super.onResult(error);
									Logger.info("", "bindaccount sucess2");


								}

							};
							bindAccountCommand.setAccount(CSService.bindAccount);
							bindAccountCommand.execute();
						}
					}else{
						if(CSService.toBeBind)
						{
							if(CSService.bindAccount != null && !CSService.bindAccount.equals(serviceBindAccount)
									&& !CSService.bindAccount.equals("")){
								BindAccountCommand bindAccountCommand = new BindAccountCommand(){
									@Override
									public void onResult(int error) {
										super.onResult(error);
										CSService.toBeBind = false;
										Logger.info("", "bindaccount sucess3");
									}

								};
								bindAccountCommand.setAccount(CSService.bindAccount);
								bindAccountCommand.execute();
							}
						}
					}

				}

			};
			getBindAccountcommand.execute();

		}

		@Override
		public void onChatError(ChatError error) {
		}

		@Override
		public void onDisconnected() {

		}

		@Override
		public void onChatErrorCleared(ChatError error) {
		}

		@Override
		public void onCustomerServiceResult(boolean success, long customerId) {

		}

		public void setActivity(ClientChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onMessageReceivedCustomer(CustomerService cs) {
			ChatDatabase.getInstance().saveSession(cs);
			if (activity != null) {
				activity.refreshList();
			}

		}
	}

	@Override
	public CustomerService loadSession(long csID) {
		try {
			CustomerService cs = findCachedSession(csID);
			if (cs == null) {
				cs = ChatDatabase.getInstance().findSession(csID);
				if (cs != null) {
					cacheSession(cs);
				}else{
					downloadVoice(csID,SessionFactory.getInstance());
					cs=null;
				}
			}
			return cs;
		} catch (Exception ex) {
			return null;
		}
	}
	@Override
	public void cacheSession(CustomerService cs) {
		sessions.put(cs.getId(), cs);
	}
	public CustomerService findCachedSession(long csID) {
		return sessions.get(csID);
	}
	@Override
	public boolean isVisible() {
		return visible;
	}
	@Override
	public void setVisible(boolean isVisible) {
		visible=isVisible;
		if(isVisible)
		{
			if(!ChatUi.getInstance().isOpen())
				ChatWindow.show(ChatWindow.getContext());
		}
		else
			ChatWindow.hide(ChatWindow.getContext());
	}
	@Override
	public void addUnReadListener(IUnReadMessageListener listener) {
		notifyUnRead();
		if(listener != null && !unReadListeners.contains(listener))
			unReadListeners.add(listener);

	}

	@Override
	public void removeUnReadListener(IUnReadMessageListener listener) {
		if(listener != null){
			unReadListeners.remove(listener);
		}
	}

	@Override
	public void notifyUnRead() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					final int unRead = ChatDatabase.getInstance().getUnreadCount();
					final Object[] object = unReadListeners.toArray();
					if(handler != null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								for(Object i : object)
								{
									((IUnReadMessageListener)i).onUnReadMessageChanged(unRead);
								}
							}

						});
					}
				}catch(Exception ex){

				}
			}
		}).start();
	}

	static class ConnectingDialogListener implements MessageEventListener {

		ProgressDialog dialog;
		private static boolean dialogShowing = false;

		public ConnectingDialogListener(Context context,String tag) {
			synchronized(this)
			{
				if(dialogShowing)
					return;
				dialogShowing = true;
			}
			this.dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setMessage("正在连接客服，请稍候...");
			this.dialog.show();
			EventBus.register(this);
			// 发送 tag
			try {
				SessionManager.getInstance().send(tag.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					EventBus.unregister(ConnectingDialogListener.this);
					dialogShowing = false;
				}
			});
		}

		@Override
		public void onEvent(MessageEvent event) {
			Packet packet = event.getPacket();
			if (packet != null) {
				if (packet instanceof ClosePacket) {
					this.dialog.dismiss();
				} else if (packet instanceof ReplyPacket) {
					ReplyPacket p = (ReplyPacket) packet;
					if (p.getStatus() == 1) {
						this.dialog.dismiss();
					}
				}
			}
		}

	}
}
