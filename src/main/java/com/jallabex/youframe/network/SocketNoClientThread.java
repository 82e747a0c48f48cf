/*
 * Runs one framed TCP connection to a display device on its own thread, either dialed out by this
 * side or handed in by a server thread, and turns incoming frames into broadcasts and clock-sync
 * replies. run() opens the streams and then drives a small state machine: READY reads a 12-byte
 * header, and the two MV states read that frame's payload and dispatch it before returning to
 * READY. Any failure sets STATE_ERROR, which ends the loop and triggers the disconnect report and
 * socket close. Other threads send through sendCommand, which locks on this object, while the
 * clock-sync fields are shared between the send path and the receive loop.
 */
package com.jallabex.youframe.network;

import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.editor.No265Manager;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.YouFrame30Manager;
import com.jallabex.snsboard.parser.No265DataParser;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.data.CommandType;
import com.jallabex.youframe.data.ProtocolData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SocketNoClientThread implements Runnable {
    public static final String TAG = "SocketNoClientThread";

    public static final int STATE_NONE = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_RECEIVE_MV_MSG = 4;
    public static final int STATE_RECEIVE_MV_PRELY = 5;
    /**
     * Read timeout in milliseconds (30 s) applied to sockets this side dials out; a blocked read
     * past it throws SocketTimeoutException.
     */
    public static final int SOCKET_TIMEOUT = 1000 * 30;

    private SocketNoServerThread m_SocketServerThread = null;
    private Socket m_ClientSocket = null;

    private DataInputStream m_DIS = null;
    private DataOutputStream m_DOS = null;

    private boolean m_bRunFlag = true;
    private int m_nState = STATE_NONE;

    private ProtocolData m_ReceiveCommand = null;
    private boolean mbShowingUnknownCmd = false;

    private ByteBuffer m_BufferSendPayload = null;
    private ByteBuffer m_BufferReceivePayload = null;

    private String m_strIPAddress = null;
    private int m_nPort = 0;

    /**
     * True when a server thread accepted this socket; false when run() dials out itself. This flag
     * decides which handler acts: onMultiVisionReply only on accepted sockets,
     * onMultiVisionMessage only on dialed ones.
     */
    private boolean mbSocketFromMaster = false;

    private boolean mbReconnectCheck = false;
    /**
     * Last code given to setErrorState; 101 suppresses the disconnect broadcast at the end of
     * run().
     */
    private int mnErrorCode = 0;

    private boolean mbClockSyncRunning = false;
    private boolean mbClockSyncInited = false;
    private long mlClockSyncStart = 0;
    /**
     * Stamped right after each valid header is read, so sync timings measure from frame arrival
     * rather than from payload handling.
     */
    private long mlReceivedTime = 0;
    private long mlTimeSyncOffset = 0;
    private long mlMasterClock = 0;
    private long mlSlaveClock = 0;
    private long mlClockSyncOffset = 0;
    private long mlClockSyncOffsetLast = 0;
    /**
     * Starts at 10 minutes as a marker that no sync sample has been accepted yet; the first-sample
     * branch in onMultiVisionMessage tests for this exact value together with a zero offset.
     */
    private long mlSyncElapsedLast = 1000 * 60 * 10;

    private boolean m_bIsWaitting = false;
    private long mlSendCommandLast = 0;
    // set by YouFrame30Manager: its connection reports through the snsboard.YF30.* broadcasts
    public boolean mbYf30Device = false;
    /**
     * Builds a broadcast action name from the device flag, e.g. "DEVICE_DISCONNECTED" becomes
     * "snsboard.YF30.DEVICE_DISCONNECTED" when mbYf30Device is set and
     * "snsboard.no265.DEVICE_DISCONNECTED" otherwise.
     */
    private String getAction(String strName) {
        return (mbYf30Device ? "snsboard.YF30." : "snsboard.no265.") + strName;
    }
    private Context getContext() {        
        return SnsBoardSingleton.getInstance().getContext();
    }
    /**
     * Wraps a socket already accepted by the server thread; run() uses it as is and, on exit,
     * deregisters from that server thread by hashCode.
     */
    public SocketNoClientThread(SocketNoServerThread serverThread, Socket socket) {
        mbSocketFromMaster = true;
        m_SocketServerThread = serverThread;
        m_ClientSocket = socket;
    }
    /**
     * Only stores the address; the connect happens inside run() so it blocks the worker thread
     * rather than the caller. With bReconnect set, the outcome is reported as RECONNECT_SUCCEED or
     * RECONNECT_FAIL.
     */
    public SocketNoClientThread(String strIPAddr, int nPort, boolean bReconnect) {
        mbSocketFromMaster = false;
        m_strIPAddress = strIPAddr;
        m_nPort = nPort;

        mbReconnectCheck = bReconnect;
    }

    /**
     * Clearing the run flag first means a read that fails because of the close below is not
     * recorded as error 1 in receiveCommand. Closing the socket is what unblocks a read stuck in
     * run(), so the loop can notice the flag.
     */
    public void terminateThread() {
        m_bRunFlag = false;

        if (m_bIsWaitting == true) {
            // wait() 걸린 sSocket을 깨우기
            notifyThread(this);
        }

        try {
            if (m_ClientSocket != null) {
                m_ClientSocket.close();
                m_ClientSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        try {
            DebugLog.elog2(TAG + " run 111 ");
            // Dialing out is done here for the client-side case; a refused connect throws and goes
            // straight to the SocketException handler below.
            if (mbSocketFromMaster == false) {
                m_ClientSocket = new Socket(m_strIPAddress, m_nPort);
                if (mbReconnectCheck == true) {
                    Context context = getContext();
                    if(context != null) {
                        Intent intent = new Intent(getAction("RECONNECT_SUCCEED"));
                        context.sendBroadcast(intent);
                    }
                    // Cleared once the reconnect succeeds, so a later drop reports
                    // DEVICE_DISCONNECTED instead of RECONNECT_FAIL.
                    mbReconnectCheck = false;
                }
            }
            DebugLog.elog2(TAG + " run 222 " + mbReconnectCheck);
            if (mbReconnectCheck == true) {
                YouFrameUtils.sleep(3000);
            } else {
                m_ClientSocket.setSoTimeout(SOCKET_TIMEOUT);
            }
            DebugLog.elog2(TAG + " run 333 setSoTimeout");
            m_DIS = new DataInputStream(m_ClientSocket.getInputStream());
            m_DOS = new DataOutputStream(m_ClientSocket.getOutputStream());
            if(m_DIS == null || m_DOS == null) {
                m_nState = STATE_ERROR;
            } else {
                m_nState = STATE_READY;
            }
            DebugLog.elog2(TAG + " run 444 ");

            // Each pass handles one step; a handler moves m_nState on, and STATE_ERROR or
            // STATE_NONE falls into default and stops the loop.
            while (m_bRunFlag) {
                switch (m_nState) {
                    case STATE_READY:
                        processWaitingClientCommand();
                        break;
                    case STATE_RECEIVE_MV_MSG:
                        processReceiveMultiVisionMessage();
                        break;
                    case STATE_RECEIVE_MV_PRELY:
                        processReceiveMultiVisionReply();
                        break;
                    default:
                        m_bRunFlag = false;
                        break;
                }
            }   // while - end      
            DebugLog.elog2(TAG + ".. Normal Close  ");
        } catch (SocketTimeoutException e1) {
            DebugLog.elog2(TAG + ".. SocketTimeoutException " + e1.toString());
        } catch (SocketException e1) {
            // IOException을 상속받음 
            DebugLog.elog2(TAG + ".. SocketException " + e1.toString());
            String strSocketEx = e1.toString();
            if (mbReconnectCheck == false) {
                // Only a first-time connect that was refused raises the shared connect-failed
                // flag; failures during a reconnect attempt leave it unchanged.
                if ( (strSocketEx != null) && strSocketEx.contains("ConnectException") ) {
                    SnsBoardSingleton.getInstance().mWzdSvrConnectFailed = true;
                }
            }
        } catch (IOException e1) {
            DebugLog.elog2(TAG + ".. IOException " + e1.toString());
        } catch (Exception e) {
            DebugLog.elog2( TAG + ".. Abnormal Close " + e.toString() );
            setErrorState(-1, null);
        }

        // Master-side sockets quietly leave the server's list, while dialed sockets announce the
        // loss unless the error was 101 (this thread is no longer the singleton's current
        // connection).
        if (mbSocketFromMaster) {
            if (m_SocketServerThread != null) {
                m_SocketServerThread.removeSocketClientThread(hashCode());
            }
        } else {
            if (mnErrorCode != 101) {
                // a reconnect that could not reach the device reports failure instead of asking for another
                Intent intent = new Intent(getAction(mbReconnectCheck ? "RECONNECT_FAIL" : "DEVICE_DISCONNECTED"));
                intent.putExtra("hashcode", hashCode());
                Context context = getContext();
                if(context != null) {
                    context.sendBroadcast(intent);
                }
            }
        }

        try {
            if (m_ClientSocket != null) {
                m_ClientSocket.close();
                m_ClientSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }   // run - end    


    /**
     * Reads the next frame header and picks the state that will read its payload. run() ignores
     * the return value; only m_nState drives the loop. A null header (end of stream, timeout or
     * read error) or a wrong FourCC ends the connection.
     */
    private boolean processWaitingClientCommand() {
        boolean bResult = false;

        DebugLog.elog2(TAG + " processWaitingClientCommand 111");
        clearAllBuffer();
        m_ReceiveCommand = null;

        m_ReceiveCommand = receiveCommand();
        if( m_ReceiveCommand == null || m_ReceiveCommand.nFourCC != CommandType.FOURCC_NO ) {
            DebugLog.elog2(TAG + " processWaitingClientCommand 118 STATE_ERROR");
            m_nState = STATE_ERROR;
            return false;
        }
        DebugLog.elog2(TAG + " processWaitingClientCommand 222");
        mlReceivedTime = System.currentTimeMillis();

        bResult = true;
        // Both known commands leave their payload unread here; the next state's handler reads it
        // using m_ReceiveCommand.nPayloadSize.
        switch (m_ReceiveCommand.nCommand) {
            case CommandType.COMMAND_MULTI_VISON_MSG:   // multi-vision message
                m_nState = STATE_RECEIVE_MV_MSG;
                break;
            case CommandType.COMMAND_MULTI_VISON_REPLY:   // multi-vision reply
                m_nState = STATE_RECEIVE_MV_PRELY;
                break;
            default:
                // read past the payload so that the next header is read from its start
                receivePayload(m_ReceiveCommand);
                bResult = false;
                break;
        }
        DebugLog.elog2(TAG + " processWaitingClientCommand 999 " + bResult);
        // State stays READY for unknown commands. mbShowingUnknownCmd is set on the first unknown
        // frame in a run of them and cleared by the next known one; repeats return early without
        // touching it.
        if (bResult == false) {
            if (mbShowingUnknownCmd)
                return false;
            mbShowingUnknownCmd = true;
        } else {
            mbShowingUnknownCmd = false;
        }

        return bResult;
    }   // processWiatingClientCommand - end

    /**
     * Reads the pending payload and hands it to onMultiVisionMessage. A failed read becomes error
     * 102. A false result from the handler leaves the error state it set, so the loop ends.
     */
    private boolean processReceiveMultiVisionMessage() {
        boolean bResult = false;

        if (receivePayload(m_ReceiveCommand) == false) {
            setErrorState(102, null);
        } else {
            bResult = onMultiVisionMessage(new String(m_BufferReceivePayload.array()));
        }

        clearReceivePayloadBuffer();
        if (bResult == true)
            m_nState = STATE_READY;
        
        return bResult;
    }

    /**
     * Same flow as the message path but for reply frames, with error 103 on a failed payload read.
     */
    private boolean processReceiveMultiVisionReply() {
        boolean bResult = false;

        if (receivePayload(m_ReceiveCommand) == false) {
            setErrorState(103, null);
        } else {
            bResult = onMultiVisionReply(new String(m_BufferReceivePayload.array()));
        }

        clearReceivePayloadBuffer();
        if (bResult == true)
            m_nState = STATE_READY;

        return bResult;
    }

    public boolean isClockSyncRunning() {
        return mbClockSyncRunning;
    }

    /**
     * With bSyncTime the current millisecond time is appended to the caller's text and kept in
     * mlClockSyncStart. The master-side reply handler later subtracts this value from the reply's
     * arrival time. Returns false without sending once the connection is in STATE_ERROR.
     */
    public boolean sendMultiVisionMessage(String strMsg, boolean bSyncTime) {
        if (m_nState == STATE_ERROR) {
            return false;
        }
        if (bSyncTime) {
            mbClockSyncRunning = true;
            mlClockSyncStart = System.currentTimeMillis();
            strMsg += mlClockSyncStart;
        }
        byte bytes[];
        try {
            bytes = strMsg.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.elog2("sendMultiVisionMessage() " + e.toString());
            return false;
        }

        if (sendCommand(CommandType.COMMAND_MULTI_VISON_MSG, bytes.length, bytes) == false) {
            return false;
        }

        return true;
    }

    /**
     * Sends the text as a reply-type frame (COMMAND_MULTI_VISON_REPLY), UTF-8 encoded, with the
     * byte count as payload size.
     */
    public boolean sendNo265Command(String strMsg) {
        if (m_nState == STATE_ERROR) {
            return false;
        }
        byte bytes[];
        try {
            bytes = strMsg.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.elog2("boolean() " + e.toString());
            return false;
        }

        if (sendCommand(CommandType.COMMAND_MULTI_VISON_REPLY, bytes.length, bytes) == false) {
            return false;
        }

        return true;
    }

    /**
     * Handles message frames on dialed-out connections only. Payload text is "cmd:param" or just
     * "cmd"; the command number picks the action. Returns true except when this thread is no
     * longer the singleton's current connection.
     */
    private boolean onMultiVisionMessage(String strMgs) {
        if ( YouFrameUtils.isEmpty(strMgs) == false && mbSocketFromMaster == false ) {

            // A stale connection superseded by a newer one sets error 101, which stops its loop
            // without a disconnect broadcast.
            if (SnsBoardSingleton.getInstance().mSocketNoClientThread == null) {
                setErrorState(101, null);
                return false;
            }
            if (SnsBoardSingleton.getInstance().mSocketNoClientThread.hashCode() != this.hashCode()) {
                setErrorState(101, null);
                return false;
            }

            String strCmd = null, strParam = null;
            int nIdx = 0;
            // Splits at the first colon only, so a parameter such as XML containing colons stays
            // whole; with no colon, strParam stays null.
            nIdx = strMgs.indexOf(":");
            if (nIdx != -1) {
                strCmd = strMgs.substring(0, nIdx);
                strParam = strMgs.substring(nIdx + 1);
            } else {
                strCmd = strMgs;
            }

            int nMvCommand = YouFrameUtils.getSafeInteger(strCmd);
            switch (nMvCommand) {
                case 3:    // MVCMD_TIME_SYNC_REPLY
                    long lElapsedTime = YouFrameUtils.getSafeLong(strParam);
                    // Example: the master sent start time 1000, the slave stamped arrival at 5020,
                    // and the master measured 10 ms of network time. Offset = 5020 - (1000 + 10/2)
                    // = 4015, assuming equal delay each way.
                    long lClockOffset = mlSlaveClock - (mlMasterClock + lElapsedTime / 2);

                    // Samples are kept only when the measured round trip is under 50 ms and less
                    // than 4 ms worse than the best so far. For example, a best of 6 accepts up to
                    // 9.
                    if (lElapsedTime >= 0 && lElapsedTime < 50 && lElapsedTime < mlSyncElapsedLast + 4) {
                        // First accepted sample: offset still 0 and best elapsed still the
                        // 10-minute marker, so the raw offset is taken directly.
                        if (mlClockSyncOffset == 0 && mlSyncElapsedLast == 1000 * 60 * 10){
                            mlClockSyncOffset = lClockOffset;
                            mlSyncElapsedLast = lElapsedTime;
                        } else {
                            // Later samples average the previous raw offset with the new one,
                            // rounded half up. For example, 4015 and 4018 give (long)(0.5 +
                            // 4016.5) = 4017.
                            mlClockSyncOffset = (long)(0.5 + ((double)(mlClockSyncOffsetLast + lClockOffset)) / 2.0);
                            if (lElapsedTime < mlSyncElapsedLast) {
                                mlSyncElapsedLast = lElapsedTime;
                            }
                        }
                        mlClockSyncOffsetLast = lClockOffset;
                        // Flooring the best elapsed at 2 keeps the acceptance window from
                        // shrinking below 6 ms (2 + 4).
                        if (mlSyncElapsedLast < 2) {
                            mlSyncElapsedLast = 2;
                        }
                    }
                    break;
                case 1:    // MVCMD_TIME_SYNC
                    long lSlaveClock = System.currentTimeMillis();
                    // Time the slave spent between reading the header and handling the frame. The
                    // master removes it from its round-trip measurement so only network time
                    // remains.
                    lElapsedTime = lSlaveClock - mlReceivedTime;
                    mlMasterClock = YouFrameUtils.getSafeLong(strParam);
                    mlSlaveClock = mlReceivedTime;

                    // The reply is ASCII digits, so its char length equals the byte count sent as
                    // payload size.
                    String strReply = "2:" + lElapsedTime;
                    sendCommand(CommandType.COMMAND_MULTI_VISON_REPLY, strReply.length(), strReply.getBytes());
                    break;
                case CommandType.MVCMD_NO_DEVICE_INFO:
                    // parse the device info XML off the socket thread
                    final String xmlData = strParam;
                    // The device-info XML is parsed on a separate low-priority thread so the
                    // socket loop can keep reading frames. DEVICE_INFO_REPLY is broadcast even
                    // when parsing fails; only the manager update depends on the parse result.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            No265DataParser m_No265DataParser = new No265DataParser();
                            if(mbYf30Device) {
                                YouFrame30Manager.getInstance().mLastXmlData = xmlData;
                            }
                            if(m_No265DataParser.parseString(xmlData) == true) {
                                if(mbYf30Device)
                                    YouFrame30Manager.getInstance().setNo265Info(m_No265DataParser);
                                else
                                    No265Manager.getInstance().setNo265Info(m_No265DataParser);
                            }
                            Context context = SnsBoardSingleton.getInstance().getContext();
							if(context != null) {
								Intent intent = new Intent(getAction("DEVICE_INFO_REPLY"));
                                context.sendBroadcast(intent);
							}
                        }
                    });
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                    break;
                case CommandType.MVCMD_NO_DEVICE_INFO_APPLY_ACK:
                    DebugLog.elog2("MVCMD_NO_DEVICE_INFO_APPLY_ACK " + strParam);
					Context context = SnsBoardSingleton.getInstance().getContext();
                    Intent intent = new Intent(getAction("DEVICE_INFO_APPLY_ACK"));
                    // The ack value is the parameter read as an integer.
                    intent.putExtra("ack", YouFrameUtils.getSafeInteger(strParam));
					if(context != null) {
						context.sendBroadcast(intent);
					}
                    break;
                
                case CommandType.MVCMD_NO_DEVICE_REPLY_DEV_INFO_DOWNLOAD:
                    DebugLog.elog2("MVCMD_NO_DEVICE_REPLY_DEV_INFO_DOWNLOAD ");
                    Intent download = new Intent(getAction("DEVICE_INFO_DOWNLOAD_REPLY"));
                    download.putExtra("dev_info", strParam);
                    context = SnsBoardSingleton.getInstance().getContext();
                    if(context != null) {
                        // Restricting the broadcast to this app's package keeps the device-info
                        // text from reaching other apps' receivers.
                        download.setPackage(context.getPackageName());
                        context.sendBroadcast(download);
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }   // onMultiVisionMessage - end

    /**
     * Handles reply frames on accepted (master-side) connections only. This is the master half of
     * the clock sync: it computes network time, sends it back as a "3:" message, and marks the
     * sync round finished. Always returns true.
     */
    private boolean onMultiVisionReply(String strMgs) {
        if (YouFrameUtils.isEmpty(strMgs) == false && mbSocketFromMaster) {
            String strCmd = null, strParam = null;
            int nIdx = strMgs.indexOf(":");
            if (nIdx != -1) {
                strCmd = strMgs.substring(0, nIdx);
                strParam = strMgs.substring(nIdx + 1);
            } else {
                strCmd = strMgs;
            }

            int nMvCommand = YouFrameUtils.getSafeInteger(strCmd);
            switch (nMvCommand) {
                case 2:    // MVCMD_TIME_SYNC_REQUEST
                    long lElapsedTime = YouFrameUtils.getSafeLong(strParam);
                    // Network time = reply arrival - send start - slave handling time. For
                    // example, 1012 - 1000 - 2 = 10 ms.
                    lElapsedTime = mlReceivedTime - mlClockSyncStart - lElapsedTime;
                    sendMultiVisionMessage("3:" + lElapsedTime, false);
                    // The XML message below is sent only after the first completed sync on this
                    // connection.
                    if (mbClockSyncInited == false) {
                        mbClockSyncInited = true;

                        StringBuffer sb = new StringBuffer();
                        // All XML files begin with this line
                        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
                        sb.append("</YouFrame>");

                        sendMultiVisionMessage("64:" + sb.toString(), false);
                    }
                    // Clears the flag set in sendMultiVisionMessage so isClockSyncRunning()
                    // reports the round finished.
                    mbClockSyncRunning = false;
                    break;
                case CommandType.MVCMD_NO_DEVICE_INFO_APPLY:
                    DebugLog.elog2("MVCMD_NO_DEVICE_INFO_APPLY " + strParam);
                    break;
                default:
                    break;
            }
        }

        return true;
    }   // onMultiVisionReply - end
    
    /**
     * Any call switches to STATE_ERROR, which stops the run loop at its next pass.
     */
    public void setErrorState(int nErrCode, Object objParam) {
        setErrorStateClearAndNotify(nErrCode, objParam);
        setErrorStateSendErrorReply(nErrCode, objParam);
    }
    /**
     * Records the code and discards any half-read payload before switching state.
     */
    public void setErrorStateClearAndNotify(int nErrCode, Object objParam) {
        DebugLog.elog2("setErrorState() ErrorCode: " + nErrCode);

        clearReceivePayloadBuffer();

        mnErrorCode = nErrCode;
        
        m_nState = STATE_ERROR;            
    }
    
    private void setErrorStateSendErrorReply(int nErrCode, Object objParam) {
    }
    
    /**
     * Drops the buffer reference; clear() only resets position and limit.
     */
    private void clearSendPayloadBuffer() {
        if (m_BufferSendPayload != null) {
            m_BufferSendPayload.clear();
            m_BufferSendPayload = null;
        }
    }

    private void clearReceivePayloadBuffer() {
        
        if (m_BufferReceivePayload != null) {
            m_BufferReceivePayload.clear();
            m_BufferReceivePayload = null;
        }
    }

    private void clearAllBuffer() {
        clearSendPayloadBuffer();
        clearReceivePayloadBuffer();
    }

    /**
     * Blocks until 12 header bytes arrive, looping because one read may return fewer. Returns null
     * at end of stream or on an exception; a timeout becomes error -2.
     */
    public ProtocolData receiveCommand() {
        ProtocolData ret = null;

        // header: fourcc, command, payload size (4 bytes each)
        byte[] bytesReceive = new byte[12];
        int nReadSize = 0;
        boolean bReceived = false;

        int nRemainReadSize = 0;

        try {
            while (true) {
                // Asking only for the missing bytes keeps a partial header in place; for example,
                // after 5 bytes the next read fills offsets 5 to 11.
                nRemainReadSize = 12 - nReadSize;

                int nCntReadByte = m_DIS.read(bytesReceive, nReadSize, nRemainReadSize);
                if (nCntReadByte == -1) {
                    bReceived = false;
                    break;
                } else {
                    nReadSize += nCntReadByte;
                    if (nReadSize >= 12) {
                        bReceived = true;
                        break;
                    }
                }
            }	// while - end

            YouFrameUtils.byteArrayToInt(getbytes(bytesReceive, 8, 4));
        } catch (SocketTimeoutException e) {
            DebugLog.elog2("receiveCommand()() " + e.toString());
            setErrorState(-2, null);
            return null;
        } catch (Exception e) {
            DebugLog.elog2("receiveCommand() " + e.toString());
            // After terminateThread the close makes this read fail; the flag check keeps that
            // expected failure from being recorded as error 1.
            if (m_bRunFlag == true) {
                setErrorState(1, null);
            }
            return null;
        }

        // Header layout: bytes 0 to 3 are the FourCC, 4 to 7 the command, and 8 to 11 the payload
        // size, each decoded by YouFrameUtils.byteArrayToInt.
        if (bReceived == true) {
            ret = new ProtocolData( YouFrameUtils.byteArrayToInt(getbytes(bytesReceive, 0, 4)),
                    YouFrameUtils.byteArrayToInt(getbytes(bytesReceive, 4, 4)),
                    YouFrameUtils.byteArrayToInt(getbytes(bytesReceive, 8, 4)) );
        }

        return ret;
    }   // receiveCommand - end

    /**
     * Reads exactly nPayloadSize bytes into m_BufferReceivePayload and returns false on a negative
     * size, end of stream, timeout or exception. A size of 0 yields an empty buffer, which the
     * message handlers treat as empty text and ignore.
     */
    public boolean receivePayload(ProtocolData receiveCommand) {

        int nPayloadSize = receiveCommand.nPayloadSize;

        if (nPayloadSize < 0) {
            DebugLog.elog2("receivePayload() invalid payload size " + nPayloadSize);
            return false;
        }

        try {
            int nReadSize = 0;
            // grow the buffer as data arrives instead of trusting the header size up front
            byte[] payload = new byte[Math.min(nPayloadSize, 8192)];
            
            while (nReadSize < nPayloadSize) {
                if (nReadSize == payload.length) {
                    // The buffer doubles up to the declared size. For example, 20000 grows 8192 →
                    // 16384 → 20000, so memory follows the bytes actually received.
                    payload = Arrays.copyOf(payload, (int) Math.min((long) nPayloadSize, payload.length * 2L));
                }
            
                int nRemainReadSize  = payload.length - nReadSize;
    
                int nCntReadByte = m_DIS.read(payload, nReadSize, nRemainReadSize);
                if (nCntReadByte == -1) {
                    DebugLog.elog2("receivePayload() connection closed after " + nReadSize + " of " + nPayloadSize);
                    return false;
                } else {
                    nReadSize += nCntReadByte;
                }
            }   // while - end

            // Trims the array so ByteBuffer.array() holds only the bytes that were read.
            if (nReadSize != payload.length) {
                payload = Arrays.copyOf(payload, nReadSize);
            }
            m_BufferReceivePayload = ByteBuffer.wrap(payload);
    
        } catch (SocketTimeoutException e) {
            DebugLog.elog2("receivePayload() " + e.toString());
            return false;
        } catch (Exception e) {
            DebugLog.elog2("receivePayload() " + e.toString());
            return false;
        }

        return true;
    }   // receivePayload - end

    /**
     * Writes a COMMAND_LENGTH header built by CommandType.makeNoCommand, then the payload. The
     * lock keeps one call's header and payload together against concurrent callers, such as the
     * receive loop's replies and sendMvSlaveStatus. Returns false on any write exception.
     */
    public boolean sendCommand(int nCommand, int nPayloadSize, byte[] payload) {
        byte[] bytesSend = null;

        synchronized (this) {
            bytesSend = CommandType.makeNoCommand(nCommand, nPayloadSize);

            try {
                m_DOS.write(bytesSend, 0, CommandType.COMMAND_LENGTH);
                if (payload != null) {
                    m_DOS.write(payload);
                }
                mlSendCommandLast = System.currentTimeMillis();
            } catch (SocketTimeoutException e) {
                DebugLog.elog2("sendCommand(0x" + String.format("%x", nCommand) + ") " + e.toString());
                return false;
            } catch (Exception e) {
                DebugLog.elog2("sendCommand(0x" + String.format("%x", nCommand) + ") " + e.toString());

                return false;
            }	// try-catch -end
        }

        return true;
    }

    /**
     * Waits on this object's monitor with m_bIsWaitting set, so terminateThread knows to wake it
     * through notifyThread. An interrupt returns false.
     */
    private boolean waitForThread() {
        synchronized (this) {
            try {
                m_bIsWaitting = true;
                wait();
            } catch (InterruptedException e) {
                DebugLog.elog2(e.toString());
                return false;
            }
        }

        return true;
    }

    /**
     * Must lock the same object whose monitor the waiter used, or notify() throws
     * IllegalMonitorStateException.
     */
    public void notifyThread(SocketNoClientThread thread) {
        synchronized (thread) {
            thread.notify();
            m_bIsWaitting = false;
        }
    }

    /**
     * Copies nLength bytes from nStart; a range past the array end makes System.arraycopy throw.
     */
    public static final byte[] getbytes(byte[] original, int nStart, int nLength) {
        byte r[] = new byte[nLength];
        System.arraycopy(original, nStart, r, 0, nLength);
        return r;
    }	// getBytes() - end
    
    /**
     * Periodic status send, skipped after termination or before a socket exists.
     */
    public void sendMvSlaveStatus() {
        if (m_bRunFlag && m_ClientSocket != null) {
        	// Throttled by the last send of any kind. For example, with the last send at 10000, a
        	// call at 14999 is skipped and one at 15000 sends.
        	if (System.currentTimeMillis() < mlSendCommandLast + 1000 * 5) {
        		return;
        	}
            // The StringBuilder just yields "0", so the payload is always "33:0".
            String mvMsg = "33:" + (new StringBuilder()).append(0).toString();
            sendCommand(CommandType.COMMAND_MULTI_VISON_REPLY, mvMsg.length(), mvMsg.getBytes());
        }
    }
}
