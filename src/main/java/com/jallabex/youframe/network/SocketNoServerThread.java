/*
 * Accepts TCP connections on a fixed port, starts a worker thread for each client and keeps a list
 * of them, then periodically broadcasts a MultiVision command string to every client. run() drives
 * the accept loop in onRun() and, once that loop ends, closes every client socket and fires the
 * close callback. Separately, a Handler created in the constructor posts MulitVisionRunnable,
 * which hands each pass to a low-priority worker running onMulitVisionRunnable(). That pass waits
 * while any client reports clock sync, then sends the queued command or the default "1:" and
 * reposts itself. client_sync_obj guards the client list, and mv_sync_obj guards the command
 * fields shared with requestScreenOnOff().
 */
package com.jallabex.youframe.network;

import android.os.Handler;
import android.util.Log;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class SocketNoServerThread extends Thread {
	public static final String  TAG = "SocketNoServerThread";
	public static final int     CLOCK_SYNC_INTERVAL = 10000;		// 10 seconds
	
	private boolean    m_bRunFlag = true;
	private int        m_nPortNumber = 5097;
	private ServerSocket		m_socketServer = null;
	private HashMap<Object, SocketNoClientInfo>  m_hashmapClientSocketThread = new HashMap<Object, SocketNoClientInfo>();
	private int m_nSurvivalClientHasCode = 0;
	
	/**
	 * Each accepted client is appended here by onRun(), and the list is read or changed from the
	 * accept thread, worker passes and client callbacks, so changes go through client_sync_obj.
	 */
	private ArrayList<SocketNoClientInfo>	marSocketClientInfo = new ArrayList<SocketNoClientInfo>();
	
	private CallBackServerThreadClose m_cbServerThreadClose = null;
	private boolean						mbWaitMediaScanFinished = false;
	private boolean						mbSocketThreadRunning = false;			// for SocketNoServerThread.
	
	private String						mLastClientIP = null;
	private Object 						client_sync_obj = new Object();
	
	private Handler 					mHandler = null;
	private MulitVisionRunnable			mMulitVisionRunnable = null;
	/**
	 * Holds the single command for the next pass; the two pending fields below are sent only on a
	 * pass where this is empty, and the first pending field takes precedence over the second.
	 */
	private String						mLastMvCommand = null;
	private int							mnSyncCheckCnt = 0;
	private String						mLastMvCommandPending = null;
	private String						mLastMvCommandPending2 = null;
	private Object 						mv_sync_obj = new Object();
	/**
	 * Set on the Handler thread and cleared on the worker thread, so volatile makes the clear
	 * visible to the next post's check.
	 */
	private volatile boolean			mbMvSendThreadRunning = false;
	
	class SocketNoClientInfo {
		public Socket              mSocketClient = null;
		public SocketNoClientThread mClient = null;
		/**
		 * Taken from the client thread's hashCode(); removeSocketClientThread() and notifyClient()
		 * match entries by this value.
		 */
		public int                  mHashCode = 0;
		public int					mnMvSlideStatus = 0;
		
		SocketNoClientInfo(Socket client, SocketNoClientThread c, int nHashCode ) {
			mSocketClient = client;
			mClient = c;
			mHashCode = nHashCode;
			mnMvSlideStatus = 0;
		}
	};
	
	public interface CallBackServerThreadClose {
		public void onServerThreadClose();
	}

	// Constructor
	public SocketNoServerThread() {
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// that thread must have one. The first pass is posted CLOCK_SYNC_INTERVAL later.
		startMulitVisionRunnable();
	}
	
	public void setRunFlag(boolean bFlag) {
		m_bRunFlag = bFlag;
	}
	
	public boolean getRunFlag() {
		return m_bRunFlag;
	}
	
	public boolean isSocketThreadRunning() {
		return mbSocketThreadRunning;
	}
	
	public void CloseSocketServer() {
		try
		{
			if( m_socketServer!=null )
			{
				// Closing the socket makes the blocked accept() in onRun() throw, which ends the
				// loop even while m_bRunFlag is still true; run() then cleans up the clients.
				m_socketServer.close();
				m_socketServer = null;
			}
		}
		catch( IOException e )
		{
			Log.d(TAG, e.toString());
		}
		
		stopMulitVisionRunnable();
	}
	
	public void waitMediaScanFinished(boolean bWaitMediaScan) {
		mbWaitMediaScanFinished = bWaitMediaScan;
	}
	
	@Override
	public void run() {
		mbSocketThreadRunning = true;
		onRun();
		// Runs after onRun() returns for any reason, including a failed bind, so every client
		// socket is closed and the list is emptied before mbSocketThreadRunning turns false and
		// the callback fires.
		synchronized(client_sync_obj) {
			for ( int i = 0; i < marSocketClientInfo.size(); i++ ) {
				SocketNoClientInfo client = marSocketClientInfo.get(i);
				if ( client != null && client.mSocketClient != null ) {
					try {
						client.mSocketClient.close();
					} catch ( Exception e ) {
						;
					}
				}
			}
			marSocketClientInfo.clear();
		}
		mbSocketThreadRunning = false;
		if ( m_cbServerThreadClose != null )
			m_cbServerThreadClose.onServerThreadClose();
	}
	
	private void onRun() {
		try {
			m_socketServer = new ServerSocket(m_nPortNumber);
			
	        // m_bRunFlag is tested only after accept() returns, so clearing it alone stops the
	        // loop at the next connection.
	        while(m_bRunFlag) {
	        	
	            Socket socketClient = m_socketServer.accept();
	            
	            // While a media scan is awaited, the connection is closed at once and no client
	            // thread or list entry is created.
	            if ( mbWaitMediaScanFinished ) {
		            socketClient.close();
	            }
	            else  {
		            // Start client thread.
		            DebugLog.elog("SocketMvServerThread: Client Connected from " + socketClient.getInetAddress().getHostAddress());
		            SocketNoClientThread clientThread = new SocketNoClientThread(this, socketClient);
	            	new Thread(clientThread).start();
	            	
		            synchronized(client_sync_obj) {
		            	marSocketClientInfo.add(new SocketNoClientInfo(socketClient, clientThread, clientThread.hashCode()));
		            }	            
		            
		            // The pause gives the newly started client thread time to begin before it is
		            // sent the initial "1:", the same default that the periodic pass sends.
		            YouFrameUtils.sleep(100);
	    			clientThread.sendMultiVisionMessage("1:", true);
	    			
	            }
	        }
		} catch (BindException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashMap<Object, SocketNoClientInfo> getClientThreadHashMap() {
		synchronized (client_sync_obj) {
			return m_hashmapClientSocketThread;
		}
	}

	public void removeSocketClientThread(int nHashCode) {
		synchronized(client_sync_obj) {
			// Walks backwards so that remove(i) never shifts an unvisited entry into the current
			// slot, which lets every entry with the hash be removed.
			for ( int i = marSocketClientInfo.size()-1; i >=0; i-- ) {
				SocketNoClientInfo client = marSocketClientInfo.get(i);
				if ( client != null && client.mHashCode == nHashCode )
					marSocketClientInfo.remove(i);
			}
		}
	}
	
	public int getClientThreadArraySize() {
		return marSocketClientInfo.size();
	}
	
	public SocketNoClientInfo getClientThreadAt(int nIndex) {
		SocketNoClientInfo clientInfo = null;
		// Reads without client_sync_obj, so the size check and the catch both cover a list that
		// shrinks between the check and get(); either way null is returned.
		try {
			if ( nIndex < marSocketClientInfo.size() )
				clientInfo = marSocketClientInfo.get(nIndex);
		} catch (Exception e) {
			DebugLog.elog("getClientThreadAt() " + e.toString());
		}
		return clientInfo;
	}

	public void notifyClient(int nHashCode) {
		synchronized (client_sync_obj) {
			SocketNoClientThread clientThread = null;
			for ( int i = 0; i < marSocketClientInfo.size(); i++ ) {
				// Only the first entry with a matching hash is notified.
				if ( marSocketClientInfo.get(i).mHashCode == nHashCode ) {
					clientThread = marSocketClientInfo.get(i).mClient;
					break;
				}
			}
			if ( clientThread != null ) {
				// notify() requires holding the client thread's monitor
				synchronized (clientThread) {
					clientThread.notify();
				}
			}
		}
	}
	
	public void setCallBackServerThreadClose(CallBackServerThreadClose cback) {
		m_cbServerThreadClose = cback;
	}
	
	// ---------------------------------------------------
	//  MultiVision
	// ---------------------------------------------------
	
    private void onMulitVisionRunnable()
    {
    	// Returns without reposting, so after the server thread has stopped the periodic cycle
    	// ends until something posts the runnable again.
    	if ( mbSocketThreadRunning == false )
    		return;
    	
    	if ( checkClockSyncRunning() == true )
    		return;
    	
    	// A count above 1 means earlier passes were deferred by clock sync; it is logged and then
    	// reset, so the 100-call cap in checkClockSyncRunning() starts over.
    	if ( mnSyncCheckCnt > 1 )
    		DebugLog.elog("onMulitVisionRunnable()  mnSyncCheckCnt = " + mnSyncCheckCnt);
    	mnSyncCheckCnt = 0;
    	
    	synchronized (mv_sync_obj)
    	{
    		String cmd = mLastMvCommand;
    		// true while no command is queued and the default "1:" is sent
    		boolean bEmpty = YouFrameUtils.isEmpty(cmd);
    		if ( bEmpty ) {
    			cmd="1:";
    		}
    		// Example: mLastMvCommand is null and mLastMvCommandPending is "27:0", so cmd becomes
    		// "27:0", the pending field is consumed and bEmpty turns false, which schedules the
    		// next pass 2000 ms out.
    		if ( bEmpty && !YouFrameUtils.isEmpty(mLastMvCommandPending) ) {
    			DebugLog.elog("onMulitVisionRunnable() for mLastMvCommandPending " + mLastMvCommandPending);
    			cmd = mLastMvCommandPending;
    			mLastMvCommandPending = null;
    			bEmpty = false;
    		}
    		else if ( bEmpty && !YouFrameUtils.isEmpty(mLastMvCommandPending2) ) {
    			DebugLog.elog("onMulitVisionRunnable() for mLastMvCommandPending2 " + mLastMvCommandPending2);
    			cmd = mLastMvCommandPending2;
    			mLastMvCommandPending2 = null;
    			bEmpty = false;
    		}
    		
    		String szId = null;
    		int i = cmd.indexOf(":");
    		if ( i != -1 ) {
    			szId = cmd.substring(0, i);
    			YouFrameUtils.getSafeInteger(szId);
    		}
    		
    		ArrayList<SocketNoClientInfo> clients;
    		// Copies the list under the lock and sends outside it, so slow socket writes do not
    		// block the accept thread or removals.
    		synchronized (client_sync_obj) {
    			clients = new ArrayList<SocketNoClientInfo>(marSocketClientInfo);
    		}
        	for ( i = 0; i < clients.size(); i++ ) {
				SocketNoClientInfo clientInfo = clients.get(i);
				if ( clientInfo != null ) {
					try {
						if ( clientInfo.mClient != null )
							clientInfo.mClient.sendMultiVisionMessage(cmd, bEmpty);
					} catch (Exception e) {
						DebugLog.elog("onMulitVisionRunnable() " + e.toString());
					}
				}
			}
        	
        	// Requests must take mv_sync_obj, which is held through the send loop, so clearing
        	// here drops only the command just sent.
        	mLastMvCommand = null;
        	
        	if ( mHandler != null && mMulitVisionRunnable != null ) {
        		long     nTimeInterval;
        		// A real command reschedules after 2000 ms so a pending command follows soon; the
        		// idle default waits CLOCK_SYNC_INTERVAL, which is 10000 ms.
        		if ( !bEmpty )
        			nTimeInterval = 2000;
        		else
        			nTimeInterval = CLOCK_SYNC_INTERVAL;
                mHandler.removeCallbacks( mMulitVisionRunnable );
                mHandler.postDelayed( mMulitVisionRunnable, nTimeInterval );
            }
		}
    }
    
    // true : Clock sync is running.
    private boolean checkClockSyncRunning() {
    	// Each deferred pass increments the counter, and the 100th consecutive call returns false
    	// without checking clients, so a client stuck in clock sync delays a pass by only about 99
    	// reposts of 10 ms each.
    	mnSyncCheckCnt++;
    	if ( mnSyncCheckCnt >= 100 )
    		return false;
    	
    	boolean bRunning = false;
    	
    	synchronized (mv_sync_obj)
    	{
        	int i;
            for ( i = 0; i < getClientThreadArraySize(); i++ ) {
            	SocketNoClientInfo clientInfo = getClientThreadAt(i);
            	if ( clientInfo != null ) {
            		try {
                		// The first client found in clock sync reposts the runnable 10 ms out and
                		// stops the scan; the caller then skips this pass.
                		if ( clientInfo.mClient.isClockSyncRunning() && mHandler != null && mMulitVisionRunnable != null ) {
                            mHandler.removeCallbacks( mMulitVisionRunnable );
                            mHandler.postDelayed( mMulitVisionRunnable, 10 );
                			bRunning = true;
                			break;
                		}
            		} catch (Exception e) {
            			DebugLog.elog("checkClockSyncRunning() " + e.toString());
            		}
            	}
    		}
        }
    	
    	return bRunning;
    }
    
    private class MulitVisionRunnable implements Runnable {
    	@Override
		public void run()
        {
        	// Skips a post while a work thread is still sending, so passes never overlap; the
        	// skipped post is tried again shortly.
        	if ( mbMvSendThreadRunning ) {
        		mHandler.removeCallbacks( this );
        		mHandler.postDelayed( this, 10 );
        		return;
        	}
        	
        	// The flag is set on the Handler thread before the worker starts, so any post that
        	// runs before the worker finishes already sees it.
        	mbMvSendThreadRunning = true;
        	
        	Thread workThread = new Thread(new Runnable() {
	        							@Override
	        							public void run() {
	        								onMulitVisionRunnable();
	        								mbMvSendThreadRunning = false;
	        							};
        							});
        	workThread.setPriority(Thread.MIN_PRIORITY);
        	workThread.start();
        }
    }
    
    private void startMulitVisionRunnable()
    {
    	if ( mHandler == null )
    		mHandler = new Handler();
    	if ( mMulitVisionRunnable == null )
    		mMulitVisionRunnable = new MulitVisionRunnable();
    	mnSyncCheckCnt = 0;
    	
    	synchronized (mv_sync_obj)
    	{
	    	if ( mHandler != null && mMulitVisionRunnable != null ) {
	            mHandler.removeCallbacks( mMulitVisionRunnable );
	            // Removing first means repeated starts leave only one scheduled post.
	            mHandler.postDelayed( mMulitVisionRunnable, CLOCK_SYNC_INTERVAL );
	        }
    	}
    }
    
    private void stopMulitVisionRunnable()
    {
    	synchronized (mv_sync_obj)
    	{
    		if ( mHandler != null && mMulitVisionRunnable != null ) {
    			// This removes only posts that have not run yet; a pass already running on a
    			// worker may still post itself again.
    			mHandler.removeCallbacks( mMulitVisionRunnable );
    		}
    	}
    }
    
    // ---------------------------------------------------
    
    public int getSlaveCount()
    {
    	// Counts list entries, that is, connected clients not yet removed.
    	return getClientThreadArraySize();
    }
    
    // this function can return prior to finishing execution.
	// bOn = true   | screen on.
	// bOn = false  | screen off.
	public void requestScreenOnOff(final boolean bOn)
	{
		// Runs on a background thread because __requestScreenOnOff() must take mv_sync_obj, which
		// a sending pass holds for the whole send.
		Thread thread = new Thread(new Runnable() {
										@Override
										public void run() {
											__requestScreenOnOff(bOn);
										}
									});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	private void __requestScreenOnOff(final boolean bOn)
	{
		synchronized (mv_sync_obj)
    	{
			// If a command is already queued, the new one goes to mLastMvCommandPending and
			// replaces any earlier pending command, without a post; the 2000 ms reschedule after
			// the queued command sends it. For example, bOn true gives "27:1".
			if ( !YouFrameUtils.isEmpty(mLastMvCommand) )
			{
				DebugLog.elog("MVCMD_MV_SCREEN_ON_OFF !!!! mLastMvCommand Exist");
				mLastMvCommandPending = "27:" + (bOn?"1":"0");
				return;
			}
			if ( mHandler != null && mMulitVisionRunnable != null ) {
                mHandler.removeCallbacks( mMulitVisionRunnable );
                mLastMvCommand = "27:" + (bOn?"1":"0");
                // Posting without delay runs the pass as soon as the Looper reaches it, rather
                // than waiting for the 10-second cycle.
                mHandler.post( mMulitVisionRunnable );
            }
    	}
	}
}
